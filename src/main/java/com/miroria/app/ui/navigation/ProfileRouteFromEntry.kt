/*
 * Shows the profile whose username comes from the back stack entry's arguments and maps the
 * screen's callbacks. Edit, add-place and post-detail routes are pushed, logout goes to the view
 * model, and a chosen feed is selected before switching to the feed tab.
 */
package com.miroria.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.miroria.app.AppContainer
import com.miroria.app.data.api.UserDto
import com.miroria.app.ui.components.PostCardActions
import com.miroria.app.ui.screens.profile.ProfileScreen

@Composable
internal fun AnimatedContentScope.ProfileRouteFromEntry(
    container: AppContainer,
    user: UserDto?,
    nav: NavHostController,
    vm: HomeViewModel,
    postActions: PostCardActions,
    entry: NavBackStackEntry,
) {
    // A missing username argument becomes an empty string.
    val username = entry.arguments?.getString("username").orEmpty()
    // False when no user is signed in, since a null username never equals this string.
    val isOwn = username == user?.username
    ProfileScreen(
        container = container,
        username = username,
        isOwnProfile = isOwn,
        onBack = { nav.popBackStack() },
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
