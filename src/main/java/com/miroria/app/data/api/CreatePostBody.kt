/*
 * Holds the JSON body sent to create a post; only content is required, and all other fields
 * default to null.
 */
package com.miroria.app.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CreatePostBody(
    val content: String,
    @SerialName("reply_to_id") val replyToId: Int? = null,
    val lat: Double? = null,
    val lng: Double? = null,
    @SerialName("place_id") val placeId: Int? = null,
    val neighborhood: Int? = null,
)
