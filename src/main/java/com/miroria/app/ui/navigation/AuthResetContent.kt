/*
 * Connects ResetScreen to the auth view model, reading email from shared AuthUiState instead of a
 * route argument.
 */
package com.miroria.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.miroria.app.ui.screens.auth.ResetScreen

@Composable
internal fun AnimatedContentScope.AuthResetContent(
    vm: AuthViewModel,
    nav: NavHostController,
    uiState: State<AuthUiState>,
) {
    // In the reset callback, popBackStack("login", false) drops every entry above login while
    // keeping login itself.
    ResetScreen(
        email = uiState.value.email,
        loading = uiState.value.loading,
        error = uiState.value.error,
        onReset = { c, p -> vm.reset(c, p) { nav.popBackStack("login", false) } },
        onBack = { nav.popBackStack() },
    )
}
