/*
 * Holds the compose form as one immutable snapshot that ComposeViewModel replaces with a copy on
 * every change.
 */
package com.miroria.app.ui.screens.compose

import android.net.Uri
import com.miroria.app.data.api.NeighborhoodDto

/**
 * The view model sets lat and lng together, so both are present or both are null.
 */
data class ComposeUiState(
    val text: String = "",
    val photos: List<Uri> = emptyList(),
    val sending: Boolean = false,
    val error: String? = null,
    val lat: Double? = null,
    val lng: Double? = null,
    val locationStatus: LocationStatus = LocationStatus.None,
    val neighborhoods: List<NeighborhoodDto> = emptyList(),
    val neighborhoodId: Int? = null,
)
