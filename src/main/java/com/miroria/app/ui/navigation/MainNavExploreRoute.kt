/*
 * Shows the explore destination from the shared HomeUiState, passing its categories, duty
 * pharmacies and featured places to ExploreScreen. Taps on that screen navigate to a category's
 * place list, the add-place form or a place's detail. Each callback only pushes a route and keeps
 * no state of its own.
 */
package com.miroria.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.miroria.app.data.api.UserDto
import com.miroria.app.ui.screens.explore.ExploreScreen

internal class MainNavExploreRoute(
    private val user: UserDto?,
    private val nav: NavHostController,
    private val uiState: State<HomeUiState>,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(
        @Suppress("UNUSED_PARAMETER") entry: NavBackStackEntry,
    ) {
        // Only a signed-in user whose profileCompleted is true gets canAddPlace; a null user or a
        // false or missing flag gives false.
        val canSubmit = user?.profileCompleted == true
        // Reading uiState.value during composition makes this route recompose whenever HomeUiState
        // changes.
        // The callbacks are remembered per nav, so recomposition passes the same lambda instances
        // to ExploreScreen.
        ExploreScreen(
            categories = uiState.value.categories,
            dutyPharmacies = uiState.value.dutyPharmacies,
            featuredPlaces = uiState.value.featuredPlaces,
            canAddPlace = canSubmit,
            onCategory = remember(nav) {
                { category -> nav.navigate(Routes.categoryPlaces(category.slug)) }
            },
            onAddPlace = remember(nav) {
                { nav.navigate(Routes.addPlace(null)) }
            },
            onOpenPlace = remember(nav) {
                { slug -> nav.navigate(Routes.placeDetail(slug)) }
            },
        )
    }
}
