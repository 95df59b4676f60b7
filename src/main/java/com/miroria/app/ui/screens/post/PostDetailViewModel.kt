package com.miroria.app.ui.screens.post

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.miroria.app.AppContainer
import com.miroria.app.data.api.CreatePostBody
import com.miroria.app.data.api.LikeBody
import com.miroria.app.data.api.userMessage
import com.miroria.app.ui.screens.compose.photoPartsOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Upper limit on the number of photos attached to one reply.
 */
internal const val REPLY_MAX_PHOTOS = 4

class PostDetailViewModel(
    private val container: AppContainer,
    private val postId: Int,
) : ViewModel() {

    private val _ui = MutableStateFlow(PostDetailUiState())
    val ui: StateFlow<PostDetailUiState> = _ui.asStateFlow()

    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            // The spinner shows only on first load, so the reload after a reply keeps the thread
            // visible while it refreshes.
            _ui.update { it.copy(loading = it.post == null, error = null) }
            runCatching { container.api.post(postId) }
                .onSuccess { res ->
                    _ui.update {
                        it.copy(post = res.post, replies = res.replies, loading = false, error = if (res.ok) null else res.message)
                    }
                }
                .onFailure { e ->
                    _ui.update { it.copy(loading = false, error = e.userMessage("Gönderi yüklenemedi.")) }
                }
        }
    }

    fun setReplyText(v: String) = _ui.update { it.copy(replyText = v) }

    /** Duplicates are removed before the cap, so at most REPLY_MAX_PHOTOS distinct photos are held. */
    fun addReplyPhotos(uris: List<Uri>) =
        _ui.update { s -> s.copy(replyPhotos = (s.replyPhotos + uris).distinct().take(REPLY_MAX_PHOTOS)) }
    fun removeReplyPhoto(uri: Uri) = _ui.update { s -> s.copy(replyPhotos = s.replyPhotos - uri) }

    fun sendReply() {
        val s = _ui.value
        // Taps are ignored while a reply is being sent, and an empty reply is not sent.
        if (s.sendingReply || (s.replyText.isBlank() && s.replyPhotos.isEmpty())) return
        viewModelScope.launch {
            _ui.update { it.copy(sendingReply = true, error = null) }
            runCatching {
                // Without photos the reply goes as JSON; with photos the same fields go as
                // multipart text parts beside the "photos[]" parts.
                if (s.replyPhotos.isEmpty()) {
                    container.api.createPost(CreatePostBody(content = s.replyText.trim(), replyToId = postId))
                } else {
                    val mt = "text/plain; charset=utf-8".toMediaType()
                    val fields = mapOf(
                        "content" to s.replyText.trim().toRequestBody(mt),
                        "reply_to_id" to postId.toString().toRequestBody(mt),
                    )
                    // ContentResolver reads block, so the bytes are read off the main thread.
                    val parts = withContext(Dispatchers.IO) { replyPhotoParts(s) }
                    container.api.createPostWithPhotos(fields, parts)
                }
            }.onSuccess { res ->
                if (res.ok) {
                    // The draft is cleared and the thread reloaded, so the new reply shows.
                    _ui.update { it.copy(sendingReply = false, replyText = "", replyPhotos = emptyList()) }
                    load()
                } else {
                    _ui.update { it.copy(sendingReply = false, error = res.message ?: "Yanıt gönderilemedi.") }
                }
            }.onFailure { e ->
                _ui.update { it.copy(sendingReply = false, error = e.userMessage("Yanıt gönderilemedi.")) }
            }
        }
    }

    fun like(id: Int) {
        viewModelScope.launch {
            // A failed or not-ok response leaves the post unchanged; the server's counts replace
            // local ones only on success.
            val r = runCatching { container.api.like(LikeBody(id)) }.getOrNull() ?: return@launch
            if (!r.ok) return@launch
            _ui.update { st ->
                st.copy(
                    post = st.post?.let { if (it.id == id) it.copy(likeCount = r.likeCount, likedByMe = r.liked) else it },
                    replies = st.replies.map { if (it.id == id) it.copy(likeCount = r.likeCount, likedByMe = r.liked) else it },
                )
            }
        }
    }

    /** Seçili fotoğrafları multipart parçalarına çevir (bayt + MIME). */
    internal fun buildPhotoParts(uris: List<Uri>): List<MultipartBody.Part> =
        photoPartsOf(container.appContext.contentResolver, uris)

    companion object {
        fun factory(container: AppContainer, postId: Int): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    PostDetailViewModel(container, postId) as T
            }
    }
}
