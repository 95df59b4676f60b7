/*
 * Connects RegisterScreen to the auth view model, passing vm.register a callback that opens the
 * verify route, the same target login uses.
 */
package com.miroria.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.miroria.app.ui.screens.auth.RegisterScreen

@Composable
internal fun AnimatedContentScope.AuthRegisterContent(
    vm: AuthViewModel,
    nav: NavHostController,
    uiState: State<AuthUiState>,
) {
    // Back pops one entry, returning to the entry below registration.
    RegisterScreen(
        loading = uiState.value.loading,
        error = uiState.value.error,
        onRegister = { e, p -> vm.register(e, p) { nav.navigate("verify") } },
        onBack = { nav.popBackStack() },
    )
}
