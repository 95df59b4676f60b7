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
    uiDelegate: State<AuthUiState>,
) {
    val pending = uiDelegate.value.email
    val isLoading = uiDelegate.value.loading
    val error = uiDelegate.value.error
    ResetScreen(
        email = pending,
        loading = isLoading,
        error = error,
        onReset = { c, p -> vm.reset(c, p) { nav.popBackStack("login", false) } },
        onBack = { nav.popBackStack() },
    )
}
