/*
 * One immutable snapshot of a category's place list screen: the results, lookup lists, the filters
 * sent with each request, and paging and error flags.
 */
package com.miroria.app.ui.screens.places

import com.miroria.app.data.api.DutyPharmacyDto
import com.miroria.app.data.api.NeighborhoodDto
import com.miroria.app.data.api.PlaceDto

data class PlacesUiState(
    val places: List<PlaceDto> = emptyList(),
    val neighborhoods: List<NeighborhoodDto> = emptyList(),
    val dutyPharmacies: List<DutyPharmacyDto> = emptyList(),
    val query: String = "",
    val neighborhoodId: Int? = null,
    val sort: String = "rating",
    val loading: Boolean = true,
    val loadingMore: Boolean = false,
    val hasMore: Boolean = false,
    val error: String? = null,
)
