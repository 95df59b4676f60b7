/*
 * Holds the decoded reply to a like request; any field missing from the JSON falls back to false,
 * zero or null.
 */
package com.miroria.app.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key count fills likeCount.
 */
@Serializable
data class LikeResponse(
    @Serializable(with = FlexBool::class) val ok: Boolean = false,
    @Serializable(with = FlexBool::class) val liked: Boolean = false,
    @SerialName("count") @Serializable(with = FlexInt::class) val likeCount: Int = 0,
    val message: String? = null
)
