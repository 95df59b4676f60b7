/*
 * Shows the signed-in user's own profile and passes no onBack callback. Other callbacks are mapped
 * the same way as on the profile route that reads its username from arguments.
 */
package com.miroria.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.miroria.app.AppContainer
import com.miroria.app.data.api.UserDto
import com.miroria.app.ui.components.PostCardActions
import com.miroria.app.ui.screens.profile.ProfileScreen

@Composable
internal fun AnimatedContentScope.ProfileRouteWithUser(
    container: AppContainer,
    user: UserDto?,
    nav: NavHostController,
    vm: HomeViewModel,
    postActions: PostCardActions,
) {
    // With no signed-in user the username is empty, yet the profile is still marked as the user's
    // own.
    ProfileScreen(
        container = container,
        username = user?.username ?: "",
        isOwnProfile = true,
        onEditClick = { nav.navigate("profile/edit") },
        onLogout = { vm.logout() },
        onCreatePlace = { nav.navigate(Routes.addPlace(null)) },
        onPostClick = { id -> nav.navigate(Routes.postDetail(id)) },
        onFeedSelect = { slug ->
            vm.selectFeed(slug)
            goTab(nav, "feed")
        },
        postActions = postActions,
    )
}
