/*
 * Shows the profile edit screen for the current user, who may be null, and pops the back stack
 * when the screen asks to go back.
 */
package com.miroria.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.miroria.app.AppContainer
import com.miroria.app.data.api.UserDto
import com.miroria.app.ui.screens.profile.ProfileEditScreen

@Composable
internal fun AnimatedContentScope.ProfileEditRoute(
    container: AppContainer,
    user: UserDto?,
    nav: NavHostController,
) {
    ProfileEditScreen(
        container = container,
        currentUser = user,
        onBack = { nav.popBackStack() },
    )
}
