/*
 * Shows the notifications list from HomeUiState and asks the view model to mark notifications as
 * seen when this destination enters composition. Post and place taps push their detail routes, and
 * profile taps go to the shared PostCardActions.
 */
package com.miroria.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.miroria.app.ui.components.PostCardActions
import com.miroria.app.ui.screens.notifications.NotificationsScreen

internal class MainNavNotificationsRoute(
    private val vm: HomeViewModel,
    private val nav: NavHostController,
    private val postActions: PostCardActions,
    private val uiState: State<HomeUiState>,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(
        @Suppress("UNUSED_PARAMETER") entry: NavBackStackEntry,
    ) {
        // The constant Unit key runs this once each time the destination enters composition, not
        // again when new notifications recompose the list.
        LaunchedEffect(Unit) { vm.markNotificationsSeen() }
        NotificationsScreen(
            items = uiState.value.notifications,
            onOpenPost = remember(nav) { { postId -> nav.navigate(Routes.postDetail(postId)) } },
            onOpenPlace = remember(nav) {
                { placeSlug -> nav.navigate(Routes.placeDetail(placeSlug)) }
            },
            onOpenProfile = remember(postActions) { { username -> postActions.onOpenProfile?.invoke(username) } },
        )
    }
}
