/*
 * Shows the add-place form, taking an optional preselected category from the back-stack entry and
 * linking the form's back and submit actions to the navigation controller.
 */
package com.miroria.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.miroria.app.AppContainer
import com.miroria.app.ui.screens.places.AddPlaceScreen

internal class MainNavAddPlaceRoute(
    private val container: AppContainer,
    private val nav: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // A missing or blank "c" argument becomes null, so the form receives no preselected
        // category instead of an empty slug.
        val preselected = entry.arguments?.getString("c")?.takeIf { it.isNotBlank() }
        AddPlaceScreen(
            container = container,
            categorySlug = preselected,
            onBack = remember(nav) { { nav.popBackStack() } },
            onSubmitted = remember(nav) {
                { newSlug: String? ->
                    nav.popBackStack()
                    // Popping first removes the form, so going back from the new place's detail
                    // returns to the screen before it; a null or blank slug only closes the form.
                    if (!newSlug.isNullOrBlank()) nav.navigate(Routes.placeDetail(newSlug))
                }
            },
        )
    }
}
