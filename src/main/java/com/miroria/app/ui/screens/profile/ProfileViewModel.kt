/*
 * Loads one user's profile and posts page by page and publishes them as a single ProfileUiState
 * flow. load resets paging to the first page and replaces the posts. loadMore appends the next
 * page and drops repeated ids, and setTab clears the posts before reloading. Likes patch one post
 * from the server's reply. Avatar and cover changes run only when isOwn is true; each reads the
 * image off the main thread, uploads it as multipart, refreshes the signed-in user and reloads the
 * profile.
 */
package com.miroria.app.ui.screens.profile

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.miroria.app.AppContainer
import com.miroria.app.data.api.LikeBody
import com.miroria.app.data.api.PostDto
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

/**
 * A page holding at least this many posts is taken to mean more may follow; the value is never
 * sent to the server.
 */
private const val PAGE_SIZE = 20

class ProfileViewModel(
    private val container: AppContainer,
    private val username: String,
    private val isOwn: Boolean,
) : ViewModel() {

    private val _ui = MutableStateFlow(ProfileUiState())
    val ui: StateFlow<ProfileUiState> = _ui.asStateFlow()

    /**
     * Last page merged into posts; load resets it and only a successful loadMore advances it.
     */
    private var page = 1

    init {
        // Fetching starts when the ViewModel is created, which matches loading defaulting to true.
        load()
    }

    fun load() {
        page = 1
        viewModelScope.launch {
            _ui.update { it.copy(loading = true, error = null) }
            runCatching {
                // The tab is sent only when it is "replies"; any other tab passes null.
                container.api.profile(username, tab = _ui.value.tab.takeIf { it == "replies" }, page = 1)
            }.onSuccess { r ->
                _ui.update {
                    // hasMore is inferred from page fullness: 20 posts sets it true, 19 sets it
                    // false. A reply with ok false still applies its user and posts and shows its
                    // message as the error.
                    it.copy(
                        profile = r.user,
                        posts = r.posts,
                        loading = false,
                        hasMore = r.posts.size >= PAGE_SIZE,
                        error = if (r.ok) null else r.message,
                    )
                }
            }.onFailure { e ->
                _ui.update { it.copy(loading = false, error = e.userMessage("Profil yüklenemedi.")) }
            }
        }
    }

    fun setTab(tab: String) {
        if (_ui.value.tab == tab) return
        // Clearing the posts first keeps the old tab's posts from showing under the new tab while
        // load runs.
        _ui.update { it.copy(tab = tab, posts = emptyList()) }
        load()
    }

    fun loadMore() {
        val state = _ui.value
        // Does nothing while a page request is running or once a short page has set hasMore to
        // false.
        if (state.loadingMore || !state.hasMore) return
        viewModelScope.launch {
            _ui.update { it.copy(loadingMore = true) }
            runCatching {
                // The tab comes from the state captured before launch, and page is advanced only
                // on success.
                container.api.profile(
                    username,
                    tab = state.tab.takeIf { it == "replies" },
                    page = page + 1,
                )
            }.onSuccess { r ->
                page += 1
                _ui.update {
                    // Appending and then distinctBy keeps the first copy of any repeated id. For
                    // example, held ids 1 to 20 plus a page with 20 to 39 gives 1 to 39.
                    val merged = (it.posts + r.posts).distinctBy { p -> p.id }
                    it.copy(posts = merged, loadingMore = false, hasMore = r.posts.size >= PAGE_SIZE)
                }
            }.onFailure {
                // page and hasMore stay unchanged, so the next loadMore asks for the same page
                // again.
                _ui.update { s -> s.copy(loadingMore = false) }
            }
        }
    }

    fun like(postId: Int) {
        viewModelScope.launch {
            // A thrown error or a non-ok reply is dropped without a message, and the post stays as
            // it was.
            val r = runCatching { container.api.like(LikeBody(postId)) }.getOrNull() ?: return@launch
            if (!r.ok) return@launch
            _ui.update { s ->
                s.copy(posts = s.posts.map {
                    // The count and liked flag are copied from the server reply rather than
                    // toggled locally.
                    if (it.id == postId) it.copy(likeCount = r.likeCount, likedByMe = r.liked) else it
                })
            }
        }
    }

    fun uploadAvatar(uri: Uri) {
        if (!isOwn) return
        viewModelScope.launch {
            _ui.update { it.copy(uploadingAvatar = true, error = null) }
            runCatching {
                // Reading the content Uri blocks, so it runs on IO; a null part becomes an
                // exception that onFailure reports.
                val part = withContext(Dispatchers.IO) { buildPhotoPart(uri, "avatar.jpg") }
                    ?: error("Fotoğraf okunamadı.")
                container.api.uploadAvatar(part)
            }.onSuccess { r ->
                container.auth.refreshMe()
                // refreshMe runs for ok and non-ok replies alike; on ok, load fetches the profile
                // with the new image.
                if (r.ok) load() else _ui.update { it.copy(uploadingAvatar = false, error = r.message ?: "Fotoğraf yüklenemedi.") }
            }.onFailure { e ->
                _ui.update { it.copy(uploadingAvatar = false, error = e.userMessage("Fotoğraf yüklenemedi.")) }
                // Returning skips the reset below, which this branch has already done.
                return@launch
            }
            _ui.update { it.copy(uploadingAvatar = false) }
        }
    }

    fun uploadCover(uri: Uri) {
        if (!isOwn) return
        viewModelScope.launch {
            _ui.update { it.copy(uploadingCover = true, error = null) }
            runCatching {
                // Same flow as uploadAvatar, using the cover endpoint and the uploadingCover flag.
                val part = withContext(Dispatchers.IO) { buildPhotoPart(uri, "cover.jpg") }
                    ?: error("Fotoğraf okunamadı.")
                container.api.uploadCover(part)
            }.onSuccess { r ->
                container.auth.refreshMe()
                if (r.ok) load() else _ui.update { it.copy(uploadingCover = false, error = r.message ?: "Fotoğraf yüklenemedi.") }
            }.onFailure { e ->
                _ui.update { it.copy(uploadingCover = false, error = e.userMessage("Fotoğraf yüklenemedi.")) }
                return@launch
            }
            _ui.update { it.copy(uploadingCover = false) }
        }
    }

    fun removeCover() {
        if (!isOwn) return
        viewModelScope.launch {
            _ui.update { it.copy(uploadingCover = true) }
            // The result and any error are ignored; the user is refreshed and the profile reloaded
            // either way.
            runCatching { container.api.removeCover() }
            container.auth.refreshMe()
            _ui.update { it.copy(uploadingCover = false) }
            load()
        }
    }

    private fun buildPhotoPart(uri: Uri, name: String): MultipartBody.Part? {
        val resolver = container.appContext.contentResolver
        // The whole image is read into memory; a missing stream yields null.
        val bytes = resolver.openInputStream(uri)?.use { it.readBytes() } ?: return null
        // Falls back to image/jpeg when the provider reports no type.
        val mime = resolver.getType(uri) ?: "image/jpeg"
        return MultipartBody.Part.createFormData(
            "photo", name, bytes.toRequestBody(mime.toMediaType())
        )
    }

    companion object {
        /**
         * Supplies the constructor arguments to the ViewModel system; the unchecked cast returns a
         * ProfileViewModel whatever class is requested.
         */
        fun factory(container: AppContainer, username: String, isOwn: Boolean) =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    ProfileViewModel(container, username, isOwn) as T
            }
    }
}
