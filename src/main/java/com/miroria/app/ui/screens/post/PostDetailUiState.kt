/*
 * One snapshot of a post thread screen: the post and its replies, its load and error state, and
 * the reply draft being composed.
 */
package com.miroria.app.ui.screens.post

import android.net.Uri
import com.miroria.app.data.api.PostDto

data class PostDetailUiState(
    val post: PostDto? = null,
    val replies: List<PostDto> = emptyList(),
    val loading: Boolean = true,
    val error: String? = null,
    val replyText: String = "",
    val replyPhotos: List<Uri> = emptyList(),
    val sendingReply: Boolean = false,
)
