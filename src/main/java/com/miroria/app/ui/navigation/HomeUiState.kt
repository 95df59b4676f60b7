package com.miroria.app.ui.navigation

import com.miroria.app.data.api.CategoryDto
import com.miroria.app.data.api.DutyPharmacyDto
import com.miroria.app.data.api.NeighborhoodDto
import com.miroria.app.data.api.NotificationDto
import com.miroria.app.data.api.PlaceDto
import com.miroria.app.data.api.PostDto

/**
 * Feed loading starts true, so a freshly created state shows a loading feed instead of an empty
 * one before the first page arrives. Every list starts empty and every count starts at zero.
 */
data class HomeUiState(
    val posts: List<PostDto> = emptyList(),
    val categories: List<CategoryDto> = emptyList(),
    val notifications: List<NotificationDto> = emptyList(),
    val notificationsSeen: Boolean = false,
    /** Selectable neighborhood feeds. */
    val neighborhoods: List<NeighborhoodDto> = emptyList(),
    /** Total posts in the whole Miroria territory. */
    val urlaPostCount: Int = 0,
    /** Active feed scope: null = "Miroria" (all), otherwise a neighborhood slug. */
    val selectedFeed: String? = null,
    val feedLoading: Boolean = true,
    /** True while a further feed page is being fetched. */
    val feedLoadingMore: Boolean = false,
    val feedHasMore: Boolean = false,
    val feedError: String? = null,
    val dutyPharmacies: List<DutyPharmacyDto> = emptyList(),
    val featuredPlaces: List<PlaceDto> = emptyList(),
)
