/*
 * Holds a decoded search result: matching places, people and posts, plus status, page and message
 * fields.
 */
package com.miroria.app.data.api

import kotlinx.serialization.Serializable

/**
 * Each field has a default, so a missing key decodes as false, an empty list, null or page 1.
 */
@Serializable
data class SearchResponse(
    @Serializable(with = FlexBool::class) val ok: Boolean = false,
    val places: List<PlaceDto> = emptyList(),
    val people: List<UserDto> = emptyList(),
    val posts: List<PostDto> = emptyList(),
    val hashtag: String? = null,
    @Serializable(with = FlexInt::class) val page: Int = 1,
    val message: String? = null,
)
