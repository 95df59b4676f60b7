/*
 * Shows one place's detail, using the slug from the back-stack entry and allowing edits only for a
 * user with a completed profile. Category and post taps push new destinations, and post card
 * interactions go to the shared PostCardActions.
 */
package com.miroria.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.miroria.app.AppContainer
import com.miroria.app.data.api.UserDto
import com.miroria.app.ui.components.PostCardActions
import com.miroria.app.ui.screens.places.PlaceDetailScreen

internal class MainNavPlaceDetailRoute(
    private val container: AppContainer,
    private val user: UserDto?,
    private val nav: NavHostController,
    private val postActions: PostCardActions,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // A missing "slug" argument becomes an empty string, which is passed to PlaceDetailScreen
        // unchanged.
        val slug = entry.arguments?.getString("slug").orEmpty()
        // A null user, or one whose profileCompleted is not true, gets canEdit false.
        val canSubmit = user?.profileCompleted == true
        PlaceDetailScreen(
            container = container,
            slug = slug,
            canEdit = canSubmit,
            onBack = remember(nav) { { nav.popBackStack() } },
            onCategoryClick = remember(nav) {
                { categorySlug -> nav.navigate(Routes.categoryPlaces(categorySlug)) }
            },
            onItemClick = remember(nav) { { postId -> nav.navigate(Routes.postDetail(postId)) } },
            actions = postActions,
        )
    }
}
