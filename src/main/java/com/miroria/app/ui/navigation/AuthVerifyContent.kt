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
    uiState: State<AuthUiState>,
) {
    // The address shown comes from the shared AuthUiState, not from a route argument.
    // vm.verify gets no navigation callback, unlike login and register, so this function never
    // navigates after verification.
    VerifyScreen(
        email = uiState.value.email,
        loading = uiState.value.loading,
        error = uiState.value.error,
        info = uiState.value.info,
        onVerify = { code -> vm.verify(code) },
        onBack = { nav.popBackStack() },
    )
}
