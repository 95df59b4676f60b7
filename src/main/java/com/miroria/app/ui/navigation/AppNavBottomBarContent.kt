/*
 * Draws the bottom bar inside an animated-visibility scope. Tab taps go to the nav controller, and
 * the post button navigates to the compose route for the selected feed.
 */
package com.miroria.app.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavHostController

internal class AppNavBottomBarContent(
    private val current: String,
    private val unread: Int,
    private val nav: NavHostController,
    private val uiState: State<HomeUiState>,
) {
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        // selectedFeed is read from uiState when the post button is tapped, not when the bar is
        // built, so a later feed change is picked up.
        WebStyleBottomBar(
            current = current,
            unread = unread,
            onTab = nav::bottomBarTab,
            onPost = {
                val feed = uiState.value.selectedFeed
                nav.navigate(Routes.compose(feed))
            },
        )
    }
}
