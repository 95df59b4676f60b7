/*
 * Holds a decoded post-detail reply; ok is read through the FlexBool serializer, and any key
 * missing from the JSON takes its default.
 */
package com.miroria.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class PostDetailResponse(
    @Serializable(FlexBool::class) val ok: Boolean = false,
    val post: PostDto? = null,
    val replies: List<PostDto> = emptyList(),
    val message: String? = null,
)
