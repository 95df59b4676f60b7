package com.miroria.app.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// ─── Like ────────────────────────────────────────────────────────────────
@Serializable
data class LikeBody(
    @SerialName("post_id") val postId: Int,
)
