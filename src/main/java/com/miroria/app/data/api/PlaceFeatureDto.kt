/*
 * Decodes a place feature; absent keys become empty strings or a null icon.
 */
package com.miroria.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class PlaceFeatureDto(
    val name: String = "",
    val slug: String = "",
    val icon: String? = null,
)
