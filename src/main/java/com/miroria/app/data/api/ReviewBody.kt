/*
 * Serializable rating for a place, encoded as place_id, rating and review; review may be omitted
 * and defaults to null.
 */
package com.miroria.app.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ReviewBody(
    @SerialName("place_id") val placeId: Int,
    val rating: Int,
    val review: String? = null
)
