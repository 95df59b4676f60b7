/*
 * Immutable state holding a loading flag, optional error and info messages, an email and
 * neighborhoods, defaulting to idle and empty.
 */
package com.miroria.app.ui.navigation

import com.miroria.app.data.api.NeighborhoodDto

data class AuthUiState(
    val loading: Boolean = false,
    val error: String? = null,
    val info: String? = null,
    val email: String = "",
    val neighborhoods: List<NeighborhoodDto> = emptyList(),
)
