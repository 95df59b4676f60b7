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
    uiDelegate: State<AuthUiState>,
) {
    val isLoading = uiDelegate.value.loading
    val error = uiDelegate.value.error
    // The callback given to vm.forgot opens "reset"; the email is not passed along as a route
    // argument.
    ForgotScreen(
        loading = isLoading,
        error = error,
        onSubmit = { e -> vm.forgot(e) { nav.navigate("reset") } },
        onBack = { nav.popBackStack() },
    )
}
