/*
 * Shows the places of one category. The category slug comes from the back-stack entry and the
 * category list comes from the shared home state. Opening or adding a place and going back use the
 * nav controller. Switching category swaps the category entry instead of adding to it.
 */
package com.miroria.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.miroria.app.AppContainer
import com.miroria.app.ui.screens.places.PlacesScreen

internal class AppNavPlacesContent(
    private val container: AppContainer,
    private val nav: NavHostController,
    private val uiState: State<HomeUiState>,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // A missing slug argument becomes an empty string, which is passed on to the screen as is.
        val slug = entry.arguments?.getString("slug").orEmpty()
        PlacesScreen(
            container = container,
            categorySlug = slug,
            categories = uiState.value.categories,
            onOpenPlace = { slug -> nav.navigate(Routes.placeDetail(slug)) },
            onOpenCategory = { s ->
                // Replace the current category screen instead of stacking another one
                nav.navigate(Routes.categoryPlaces(s)) {
                    // inclusive pops the matching category entry itself, not just what sits above
                    // it. For example, with category a on top, choosing b removes a and pushes b,
                    // so back skips over a.
                    popUpTo("category/{slug}") { inclusive = true }
                }
            },
            onAddPlace = { s -> nav.navigate(Routes.addPlace(s)) },
            onBack = { nav.popBackStack() },
        )
    }
}
