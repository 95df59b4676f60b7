package com.miroria.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.miroria.app.ui.screens.auth.VerifyScreen

@Composable
internal fun AnimatedContentScope.AuthVerifyContent(
    vm: AuthViewModel,
    nav: NavHostController,
    uiDelegate: State<AuthUiState>,
) {
    // The address shown comes from the shared AuthUiState, not from a route argument.
    val pending = uiDelegate.value.email
    val isLoading = uiDelegate.value.loading
    val error = uiDelegate.value.error
    val info = uiDelegate.value.info
    // vm.verify gets no navigation callback, unlike login and register, so this function never
    // navigates after verification.
    VerifyScreen(
        email = pending,
        loading = isLoading,
        error = error,
        info = info,
        onVerify = { code -> vm.verify(code) },
        onBack = { nav.popBackStack() },
    )
}
