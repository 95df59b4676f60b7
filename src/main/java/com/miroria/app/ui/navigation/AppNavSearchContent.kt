/*
 * Opens search with an optional starting query taken from the back-stack entry. Posts and places
 * open their detail routes through the nav controller. Profile taps are handed to the shared post
 * actions instead of being navigated here.
 */
package com.miroria.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.miroria.app.AppContainer
import com.miroria.app.ui.components.PostCardActions
import com.miroria.app.ui.screens.search.SearchScreen

internal class AppNavSearchContent(
    private val container: AppContainer,
    private val nav: NavHostController,
    private val postActions: PostCardActions,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // A missing, empty or whitespace-only q becomes null, so the screen gets no initial query
        // instead of a blank one.
        val initialQuery = entry.arguments?.getString("q")?.takeIf { it.isNotBlank() }
        // If postActions has no onOpenProfile handler, the ?. call skips it and profile taps do
        // nothing.
        SearchScreen(
            container = container,
            initialQuery = initialQuery,
            onBack = { nav.popBackStack() },
            onOpenPost = { id -> nav.navigate(Routes.postDetail(id)) },
            onOpenPlace = { slug -> nav.navigate(Routes.placeDetail(slug)) },
            onOpenProfile = { username -> postActions.onOpenProfile?.invoke(username) },
            postActions = postActions,
        )
    }
}
