/*
 * Drives the authentication screens. Each action launches a coroutine that marks the shared
 * AuthUiState as loading, calls AuthRepository, then writes the result's message into error or
 * info and clears loading. The email given to login, register or forgot is kept in that state, so
 * verify and reset, which take no email, depend on one of those calls running first. Navigation is
 * left to callers through callbacks that run after the state update.
 */
package com.miroria.app.ui.navigation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.miroria.app.AppContainer
import com.miroria.app.data.api.NeighborhoodDto
import com.miroria.app.data.auth.AuthRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AuthViewModel(
    private val auth: AuthRepository,
    private val neighborhoodsLoader: suspend () -> List<NeighborhoodDto>,
) : ViewModel() {

    /**
     * Holds all screen state; every method changes it only through copy-based updates, and the UI
     * observes the read-only ui view.
     */
    private val _ui = MutableStateFlow(AuthUiState())
    val ui: StateFlow<AuthUiState> = _ui.asStateFlow()

    fun login(email: String, password: String, onNeedVerify: () -> Unit) {
        viewModelScope.launch {
            _ui.update { it.copy(loading = true, error = null, email = email) }
            val r = auth.login(email, password)
            // error gets the message only when the call failed, otherwise null. info is replaced
            // even without a test code, so an earlier info message becomes null. onNeedVerify
            // depends only on needVerify, not on ok.
            _ui.update { it.copy(loading = false, error = r.message.takeIf { !r.ok }, info = r.testCode?.let { c -> "Test kodu: $c" }) }
            if (r.needVerify) onNeedVerify()
        }
    }

    fun register(email: String, password: String, onOk: () -> Unit) {
        viewModelScope.launch {
            _ui.update { it.copy(loading = true, error = null, email = email) }
            val r = auth.register(email, password)
            // Without a test code, info falls back to the message, so the user sees a message even
            // when ok is true.
            _ui.update { it.copy(loading = false, error = r.message.takeIf { !r.ok }, info = r.testCode?.let { c -> "Test kodu: $c" } ?: r.message) }
            if (r.ok) onOk()
        }
    }

    fun verify(code: String) {
        viewModelScope.launch {
            _ui.update { it.copy(loading = true, error = null) }
            // Uses the email saved by an earlier login, register or forgot. info is left as it
            // was.
            val r = auth.verify(_ui.value.email, code)
            _ui.update { it.copy(loading = false, error = r.message.takeIf { _ -> !r.ok }) }
        }
    }

    fun forgot(email: String, onOk: () -> Unit) {
        viewModelScope.launch {
            _ui.update { it.copy(loading = true, error = null, email = email) }
            val r = auth.forgot(email)
            _ui.update { it.copy(loading = false, error = r.message.takeIf { !r.ok }, info = r.testCode?.let { c -> "Test kodu: $c" } ?: r.message) }
            if (r.ok) onOk()
        }
    }

    fun reset(code: String, password: String, onOk: () -> Unit) {
        viewModelScope.launch {
            _ui.update { it.copy(loading = true, error = null) }
            val r = auth.reset(_ui.value.email, code, password)
            _ui.update { it.copy(loading = false, error = r.message.takeIf { !r.ok }, info = r.message) }
            if (r.ok) onOk()
        }
    }

    fun loadNeighborhoods() {
        viewModelScope.launch {
            // Any loader failure yields an empty list, and loading and error are not touched, so a
            // failed load looks the same as having no neighborhoods.
            val list = runCatching { neighborhoodsLoader() }.getOrDefault(emptyList())
            _ui.update { it.copy(neighborhoods = list) }
        }
    }

    fun completeProfile(username: String, fullName: String, gender: String, neighborhoodId: Int) {
        viewModelScope.launch {
            _ui.update { it.copy(loading = true, error = null) }
            val r = auth.completeProfile(username, fullName, gender, neighborhoodId)
            // There is no callback here, so callers learn the outcome by watching ui for loading
            // and error.
            _ui.update { it.copy(loading = false, error = r.message.takeIf { !r.ok }) }
        }
    }

    fun clearError() = _ui.update { it.copy(error = null) }

    companion object {
        /**
         * The factory ignores modelClass and always builds an AuthViewModel, so the unchecked cast
         * is only correct when AuthViewModel is the class requested.
         */
        fun factory(container: AppContainer): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = AuthViewModel(
                container.auth,
                neighborhoodsLoader = { container.api.neighborhoods().neighborhoods },
            ) as T
        }
    }
}
