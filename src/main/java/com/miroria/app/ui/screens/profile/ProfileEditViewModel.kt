/*
 * Keeps the profile editing state in one StateFlow and runs the network calls that change a
 * profile: saving fields, changing the password, uploading an avatar, and loading the neighborhood
 * list once at creation. Setters rewrite single fields of ProfileEditUiState through update. Each
 * action reads a snapshot of the state, checks a busy flag and local rules, then launches a
 * coroutine that sets the flag, calls container.api and clears the flag on every outcome, writing
 * either a message or an error. A successful avatar upload or save then calls
 * container.auth.refreshMe.
 */
package com.miroria.app.ui.screens.profile

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.miroria.app.AppContainer
import com.miroria.app.data.api.ChangePasswordBody
import com.miroria.app.data.api.ProfileUpdateBody
import com.miroria.app.data.api.UserDto
import com.miroria.app.data.api.userMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

class ProfileEditViewModel(
    private val container: AppContainer,
    user: UserDto?,
) : ViewModel() {

    /**
     * A null user starts every field empty and leaves neighborhoodId and avatar null.
     */
    private val _ui = MutableStateFlow(
        ProfileEditUiState(
            username = user?.username.orEmpty(),
            fullName = user?.fullName.orEmpty(),
            bio = user?.bio.orEmpty(),
            neighborhoodId = user?.neighborhoodId,
            avatar = user?.avatar,
        ),
    )
    /**
     * The read-only view of the state; all writes go through _ui inside this class.
     */
    val ui: StateFlow<ProfileEditUiState> = _ui.asStateFlow()

    init {
        viewModelScope.launch {
            // A failed load is swallowed, so neighborhoods keeps its initial value and the screen
            // gets no error for it.
            runCatching { container.api.neighborhoods() }
                .onSuccess { resp -> _ui.update { it.copy(neighborhoods = resp.neighborhoods) } }
        }
    }

    /**
     * Trimming and lowercasing happen on every edit, so " Ali " is stored as "ali" and save sends
     * username without trimming it again.
     */
    fun setUsername(v: String) { _ui.update { it.copy(username = v.trim().lowercase()) } }
    fun setFullName(v: String) { _ui.update { it.copy(fullName = v) } }
    /**
     * Input longer than 200 characters is dropped whole rather than cut, so the previous bio stays
     * in state.
     */
    fun setBio(v: String) { if (v.length <= 200) _ui.update { it.copy(bio = v) } }
    fun setNeighborhood(id: Int) { _ui.update { it.copy(neighborhoodId = id) } }

    fun setCurrentPassword(v: String) { _ui.update { it.copy(currentPassword = v) } }
    fun setNewPassword(v: String) { _ui.update { it.copy(newPassword = v) } }
    fun setNewPasswordConfirm(v: String) { _ui.update { it.copy(newPasswordConfirm = v) } }

    fun changePassword() {
        // The request is built from this snapshot, so edits made while the call runs are not sent.
        val state = _ui.value
        // Ignores the call while a password change is already running.
        if (state.changingPassword) return
        // A 7-character password stops here with an error and a cleared info message, before any
        // network call.
        if (state.newPassword.length < 8) {
            _ui.update { it.copy(passwordError = "Yeni şifre en az 8 karakter olmalı.", passwordInfo = null) }
            return
        }
        if (state.newPassword != state.newPasswordConfirm) {
            _ui.update { it.copy(passwordError = "Yeni şifre ile tekrarı eşleşmiyor.", passwordInfo = null) }
            return
        }
        viewModelScope.launch {
            // passwordError and passwordInfo are cleared here, so the success branch below does not
            // need to reset passwordError.
            _ui.update { it.copy(changingPassword = true, passwordError = null, passwordInfo = null) }
            runCatching {
                container.api.changePassword(
                    ChangePasswordBody(
                        currentPassword = state.currentPassword,
                        password = state.newPassword,
                        passwordConfirm = state.newPasswordConfirm,
                    )
                )
            }
                .onSuccess { resp ->
                    if (resp.ok) {
                        // On success all three password fields are emptied, and the server message
                        // is shown or a default one if it is null.
                        _ui.update {
                            it.copy(
                                changingPassword = false,
                                currentPassword = "",
                                newPassword = "",
                                newPasswordConfirm = "",
                                passwordInfo = resp.message ?: "Şifren güncellendi.",
                            )
                        }
                    } else {
                        // On a refused change the typed passwords are kept so the user can retry
                        // without retyping.
                        _ui.update {
                            it.copy(
                                changingPassword = false,
                                passwordError = resp.message ?: "Şifre güncellenemedi.",
                            )
                        }
                    }
                }
                .onFailure { e ->
                    _ui.update {
                        // Thrown exceptions, such as network failures, become text through
                        // userMessage with this fallback.
                        it.copy(
                            changingPassword = false,
                            passwordError = e.userMessage(fallback = "Şifre güncellenemedi."),
                        )
                    }
                }
        }
    }

    /** Uploads the picked image as the new avatar and refreshes the current user. */
    fun uploadAvatar(uri: Uri) {
        viewModelScope.launch {
            // Any earlier profile error is cleared when an upload starts.
            _ui.update { it.copy(uploadingAvatar = true, error = null) }
            runCatching {
                // Reading the image blocks, so it runs on the IO dispatcher; a null part is turned
                // into an error that the onFailure branch handles.
                val part = withContext(Dispatchers.IO) { buildAvatarPart(uri) }
                    ?: error("Fotoğraf okunamadı.")
                container.api.uploadAvatar(part)
            }.onSuccess { resp ->
                if (resp.ok) {
                    // The avatar URL comes from the refreshed user, not the upload response; a
                    // null refresh clears avatar.
                    val fresh = container.auth.refreshMe()
                    _ui.update {
                        it.copy(
                            uploadingAvatar = false,
                            avatar = fresh?.avatar,
                        )
                    }
                } else {
                    _ui.update {
                        it.copy(
                            uploadingAvatar = false,
                            error = resp.message ?: "Fotoğraf yüklenemedi.",
                        )
                    }
                }
            }.onFailure { e ->
                _ui.update {
                    it.copy(
                        uploadingAvatar = false,
                        error = e.userMessage(fallback = "Fotoğraf yüklenemedi."),
                    )
                }
            }
        }
    }

    private fun buildAvatarPart(uri: Uri): MultipartBody.Part? {
        val resolver = container.appContext.contentResolver
        // The whole file is read into memory; a null stream from the resolver makes the method
        // return null.
        val bytes = resolver.openInputStream(uri)?.use { it.readBytes() } ?: return null
        // An unknown type falls back to image/jpeg, while the part name and file name stay fixed
        // whatever the actual type.
        val mime = resolver.getType(uri) ?: "image/jpeg"
        return MultipartBody.Part.createFormData(
            name = "photo",
            filename = "avatar.jpg",
            body = bytes.toRequestBody(mime.toMediaType()),
        )
    }

    fun save(onSaved: () -> Unit) {
        val state = _ui.value
        if (state.saving) return
        // isBlank also rejects names made only of spaces, so "  " fails here.
        if (state.username.isBlank() || state.fullName.isBlank()) {
            _ui.update { it.copy(error = "Kullanıcı adı ve ad soyad boş olamaz.") }
            return
        }
        viewModelScope.launch {
            // The saving flag is set inside the coroutine, and the check above returns early while
            // a save is running.
            _ui.update { it.copy(saving = true, error = null) }
            runCatching {
                // fullName and bio are trimmed only in the request; the state keeps the untrimmed
                // text.
                container.api.updateProfile(
                    ProfileUpdateBody(
                        username = state.username,
                        fullName = state.fullName.trim(),
                        bio = state.bio.trim(),
                        neighborhoodId = state.neighborhoodId,
                    )
                )
            }.onSuccess { resp ->
                if (resp.ok) {
                    // The refreshed user is not read here; onSaved runs only after a server ok and
                    // this refresh.
                    container.auth.refreshMe()
                    _ui.update { it.copy(saving = false) }
                    onSaved()
                } else {
                    // A refused save keeps all fields and shows the server message or the default.
                    _ui.update { it.copy(saving = false, error = resp.message ?: "Profil kaydedilemedi.") }
                }
            }.onFailure { e ->
                _ui.update { it.copy(saving = false, error = e.userMessage(fallback = "Profil kaydedilemedi.")) }
            }
        }
    }

    companion object {
        /**
         * Every create call builds a new instance with the same container and user; the unchecked
         * cast assumes ProfileEditViewModel was the class requested.
         */
        fun factory(container: AppContainer, user: UserDto?): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    ProfileEditViewModel(container, user) as T
            }
    }
}
