package com.miroria.app.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field is optional: apiJson has explicitNulls = false, so a null value is left out of the
 * JSON and the server keeps what it has.
 */
@Serializable
data class ProfileUpdateBody(
    val username: String? = null,
    @SerialName("full_name") val fullName: String? = null,
    val bio: String? = null,
    @SerialName("neighborhood_id") val neighborhoodId: Int? = null,
    val gender: String? = null,
)
