package com.miroria.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.miroria.app.AppContainer
import com.miroria.app.data.api.UserDto
import com.miroria.app.ui.screens.compose.ComposeScreen

@Composable
internal fun AnimatedContentScope.ComposeRoute(
    container: AppContainer,
    user: UserDto?,
    vm: HomeViewModel,
    nav: NavHostController,
    uiState: State<HomeUiState>,
    entry: NavBackStackEntry,
) {
    // Reads the state once, so both the lookup and the screen use the same snapshot.
    val s = uiState.value
    // Name of the user's own neighborhood, if it is among the loaded ones
    val current = s.neighborhoods.firstOrNull { it.id == user?.neighborhoodId }?.name
    // A blank "n" argument counts as not passed
    val passed = entry.arguments?.getString("n")?.takeIf { it.isNotBlank() }
    // The passed slug is preselected, else the user's own neighborhood; the screen shows it by
    // name and the view model makes it the post's neighborhood.
    val preset = s.neighborhoods.firstOrNull { it.slug == passed }
    // After a post, vm is refreshed before the screen is popped.
    ComposeScreen(
        container = container,
        me = user,
        initialNeighborhood = if (passed != null) preset?.name else current,
        initialNeighborhoodSlug = passed ?: s.neighborhoods.firstOrNull { it.id == user?.neighborhoodId }?.slug,
        onPosted = { vm.refresh(); nav.popBackStack() },
        onCancel = { nav.popBackStack() },
    )
}
