/*
 * Wires HomeTopBar's three actions: search pushes the route built by Routes.search(null) onto nav,
 * while notifications and profile hand the tab names alerts and profile to goTab.
 */
package com.miroria.app.ui.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.miroria.app.data.api.UserDto
import com.miroria.app.ui.components.HomeTopBar

// goTab is MainNav's tab switcher, passed in already bound to MainNav's NavController
@Composable
internal fun AnimatedVisibilityScope.MainHomeTopBarContent(
    user: UserDto?,
    unread: Int,
    nav: NavHostController,
    goTab: (String) -> Unit,
) {
    // user may be null and goes to HomeTopBar unchanged.
    HomeTopBar(
        user = user,
        unread = unread,
        onSearch = {
            nav.navigate(Routes.search(null))
        },
        onNotifications = {
            goTab("alerts")
        },
        onProfile = {
            goTab("profile")
        },
    )
}
