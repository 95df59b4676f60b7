/*
 * Opens the detail screen for one post, using an integer id read from the back-stack entry, and
 * passes the shared post actions through. Back pops the stack. Opening another post from the
 * detail pushes a new detail entry on top.
 */
package com.miroria.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.miroria.app.AppContainer
import com.miroria.app.ui.components.PostCardActions
import com.miroria.app.ui.screens.post.PostDetailScreen

internal class AppNavPostDetailContent(
    private val container: AppContainer,
    private val nav: NavHostController,
    private val postActions: PostCardActions,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // With no arguments bundle, the id falls back to 0, and the screen is still shown with
        // that id.
        val id = entry.arguments?.getInt("id") ?: 0
        PostDetailScreen(
            container = container,
            postId = id,
            onBack = { nav.popBackStack() },
            onOpenPost = { newId -> nav.navigate(Routes.postDetail(newId)) },
            postActions = postActions,
        )
    }
}
