/*
 * Immutable form state for adding a place: the category and neighborhood choices, the text fields,
 * the chosen photo URIs, and the sending and error flags. Every field has a default, so
 * AddPlaceUiState() is the empty form.
 */
package com.miroria.app.ui.screens.places

import android.net.Uri
import com.miroria.app.data.api.CategoryDto
import com.miroria.app.data.api.NeighborhoodDto

data class AddPlaceUiState(
    val categories: List<CategoryDto> = emptyList(),
    val neighborhoods: List<NeighborhoodDto> = emptyList(),
    val name: String = "",
    val categoryId: Int? = null,
    val neighborhoodId: Int? = null,
    val address: String = "",
    val phone: String = "",
    val website: String = "",
    val summary: String = "",
    val description: String = "",
    val photos: List<Uri> = emptyList(),
    val sending: Boolean = false,
    val error: String? = null
)
