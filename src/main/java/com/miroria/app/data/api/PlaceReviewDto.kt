package com.miroria.app.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One user review of a place, as listed under the place. A missing rating reads as 0 and a
 * rating-only review has no review text.
 */
@Serializable
data class PlaceReviewDto(
    val avatar: String? = null,
    @SerialName("full_name") val fullName: String? = null,
    val username: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
    val rating: Double = 0.0,
    val review: String? = null,
)
