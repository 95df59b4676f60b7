/*
 * Holds a decoded place-detail reply; ok goes through FlexBool, and a missing place or message
 * stays null.
 */
package com.miroria.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class PlaceDetailResponse(
    @Serializable(with = FlexBool::class) val ok: Boolean = false,
    val place: PlaceDto? = null,
    val message: String? = null,
)
