/*
 * Feeds loading and error from shared AuthUiState into ForgotScreen and sends submit to vm.forgot
 * with a callback that opens the reset route.
 */
package com.miroria.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.miroria.app.ui.screens.auth.ForgotScreen

@Composable
internal fun AnimatedContentScope.AuthForgotContent(
    vm: AuthViewModel,
    nav: NavHostController,
    uiState: State<AuthUiState>,
) {
    // Back pops one entry, not a named route.
    ForgotScreen(
        loading = uiState.value.loading,
        error = uiState.value.error,
        onSubmit = { e -> vm.forgot(e) { nav.navigate("reset") } },
        onBack = { nav.popBackStack() },
    )
}
