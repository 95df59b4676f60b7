package com.miroria.app.ui.screens.places

import com.miroria.app.data.api.PlaceDto

/**
 * loading defaults to true, so a fresh state reads as loading while place is still null.
 */
data class PlaceDetailUiState(
    val place: PlaceDto? = null,
    val loading: Boolean = true,
    val error: String? = null,
    val reviewRating: Int = 0,
    val reviewText: String = "",
    val reviewSending: Boolean = false,
    /** The signed-in user has a review among the place's reviews; sending again updates it. */
    val reviewAlreadyHasOwn: Boolean = false,
    val uploadingPhotos: Boolean = false,
    val flash: String? = null
)
