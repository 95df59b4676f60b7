package com.miroria.app.data.api

import kotlinx.serialization.Serializable

/**
 * /places — one page of places. Absent keys decode to the defaults: not ok, with no places.
 */
@Serializable
data class PlacesResponse(
    @Serializable(with = FlexBool::class) val ok: Boolean = false,
    val places: List<PlaceDto> = emptyList(),
)
