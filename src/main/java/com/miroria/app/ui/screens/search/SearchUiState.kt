package com.miroria.app.ui.screens.search

import com.miroria.app.data.api.PlaceDto
import com.miroria.app.data.api.PostDto
import com.miroria.app.data.api.UserDto

/**
 * searched stays false until a first search answers, so the screen shows its prompt until then.
 * hashtag is set (without "#") only when the server read the query as a hashtag.
 */
data class SearchUiState(
    val query: String = "",
    val loading: Boolean = false,
    val searched: Boolean = false,
    val error: String? = null,
    val hashtag: String? = null,
    val places: List<PlaceDto> = emptyList(),
    val people: List<UserDto> = emptyList(),
    val posts: List<PostDto> = emptyList(),
)
