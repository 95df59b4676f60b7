/*
 * Snapshot of a profile screen: the user, the posts loaded for the current tab, paging and loading
 * flags, and a busy flag for each image upload. loading starts true.
 */
package com.miroria.app.ui.screens.profile

import com.miroria.app.data.api.PostDto
import com.miroria.app.data.api.UserDto

data class ProfileUiState(
    val profile: UserDto? = null,
    val posts: List<PostDto> = emptyList(),
    val tab: String = "posts",
    val loading: Boolean = true,
    val loadingMore: Boolean = false,
    val hasMore: Boolean = false,
    val error: String? = null,
    val uploadingAvatar: Boolean = false,
    val uploadingCover: Boolean = false,
)
