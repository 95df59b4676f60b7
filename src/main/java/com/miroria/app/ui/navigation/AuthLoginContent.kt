/*
 * Connects LoginScreen to the auth view model: login goes through vm.login with a callback that
 * opens the verify route, while register and forgot navigate straight away without the view model.
 */
package com.miroria.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.miroria.app.ui.screens.auth.LoginScreen

/**
 * Reading uiState.value during composition makes this screen recompose whenever the shared auth
 * state changes.
 */
@Composable
internal fun AnimatedContentScope.AuthLoginContent(
    vm: AuthViewModel,
    nav: NavHostController,
    uiState: State<AuthUiState>,
) {
    // Each literal route must be a destination in nav's graph.
    LoginScreen(
        loading = uiState.value.loading,
        error = uiState.value.error,
        onLogin = { e, p -> vm.login(e, p) { nav.navigate("verify") } },
        onRegister = { nav.navigate("register") },
        onForgot = { nav.navigate("forgot") },
    )
}
