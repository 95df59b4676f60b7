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
    uiDelegate: State<AuthUiState>,
) {
    val isLoading = uiDelegate.value.loading
    val error = uiDelegate.value.error
    // "verify" opens only through the callback given to vm.register; Back simply pops this entry
    // off the stack.
    RegisterScreen(
        loading = isLoading,
        error = error,
        onRegister = { e, p -> vm.register(e, p) { nav.navigate("verify") } },
        onBack = { nav.popBackStack() },
    )
}
