/*
 * Decoded feed page; ok, page and post_count go through the lenient Flex serializers, so loosely
 * typed values still decode, and absent fields fall back to their defaults.
 */
package com.miroria.app.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FeedResponse(
    @Serializable(with = FlexBool::class) val ok: Boolean = false,
    val posts: List<PostDto> = emptyList(),
    @Serializable(with = FlexInt::class) val page: Int = 1,
    val feed: String? = null,
    @SerialName("post_count") @Serializable(with = FlexInt::class) val postCount: Int = 0,
    val message: String? = null,
)
