/*
 * Keeps the detail screen state for one place, chosen by slug, in a StateFlow and starts loading
 * it as soon as the view model is built. Submitting a review and adding photos each call the API
 * in viewModelScope, show the outcome through the one-shot flash field and then call load() again.
 * Liking patches the matching post in the current state. The reviewSending and uploadingPhotos
 * flags make new calls return early while a request of the same kind is running. The companion
 * factory passes the container and slug to the constructor.
 */
package com.miroria.app.ui.screens.places

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.miroria.app.AppContainer
import com.miroria.app.data.api.LikeBody
import com.miroria.app.data.api.ReviewBody
import com.miroria.app.data.api.userMessage
import com.miroria.app.ui.screens.compose.photoPartsOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

const val PLACE_PHOTO_MAX = 4

class PlaceDetailViewModel(
    private val container: AppContainer,
    private val slug: String,
) : ViewModel() {

    /**
     * Only this class writes the mutable flow; the screen reads the read-only ui view of it.
     */
    private val _ui = MutableStateFlow(PlaceDetailUiState())
    val ui: StateFlow<PlaceDetailUiState> = _ui.asStateFlow()

    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            // loading is true only when no place has been loaded yet, so the reloads after a
            // review or photo upload keep the current place on screen. The old error is cleared.
            _ui.update { it.copy(loading = it.place == null, error = null) }
            runCatching { container.api.place(slug) }
                .onSuccess { res ->
                    val me = container.session.session.first().user?.username
                    // True only when a user is signed in and one of the place's reviews has that
                    // username. A null user or null reviews gives false, because of the == true
                    // comparison.
                    val hasOwn = me != null && res.place?.reviews?.any { it.username == me } == true
                    // The place is replaced even when res.ok is false, and in that case
                    // res.message becomes the error.
                    _ui.update { it.copy(place = res.place, loading = false, error = if (res.ok) null else res.message, reviewAlreadyHasOwn = hasOwn) }
                }
                .onFailure { e ->
                    _ui.update { it.copy(loading = false, error = e.userMessage("Mekan yüklenemedi.")) }
                }
        }
    }

    fun setReviewRating(rating: Int) {
        _ui.update { it.copy(reviewRating = rating) }
    }

    fun setReviewText(value: String) {
        // Input longer than 1000 characters is dropped, not cut. For example, pasting 1200
        // characters leaves the previous text unchanged.
        if (value.length <= 1000) {
            _ui.update { it.copy(reviewText = value) }
        }
    }

    fun clearFlash() {
        _ui.update { it.copy(flash = null) }
    }

    fun submitReview() {
        // The state is read once here, so the rating and text sent are the ones held when this
        // call started.
        val state = _ui.value
        val place = state.place ?: return
        if (state.reviewSending) return
        // The default rating is 0, so the user must pick a rating from 1 to 5. Otherwise a flash
        // message is shown and nothing is sent.
        if (state.reviewRating !in 1..5) {
            _ui.update { it.copy(flash = "Önce bir puan seç.") }
            return
        }
        viewModelScope.launch {
            _ui.update { it.copy(reviewSending = true) }
            runCatching {
                // Text that is blank after trimming is sent as null, which submits a rating-only
                // review.
                container.api.reviewPlace(
                    ReviewBody(
                        placeId = place.id,
                        rating = state.reviewRating,
                        review = state.reviewText.trim().ifBlank { null },
                    ),
                )
            }.onSuccess { res ->
                _ui.update { it.copy(reviewSending = false, flash = res.message ?: "Değerlendirmen kaydedildi.") }
                // Reloading brings in the new review list and recomputes reviewAlreadyHasOwn.
                load()
            }.onFailure { e ->
                _ui.update { it.copy(reviewSending = false, flash = e.userMessage("Değerlendirme gönderilemedi.")) }
            }
        }
    }

    fun addPhotos(uris: List<Uri>) {
        val place = _ui.value.place ?: return
        // An empty selection does nothing, and so does a call made while an upload is running.
        if (uris.isEmpty() || _ui.value.uploadingPhotos) return
        viewModelScope.launch {
            _ui.update { it.copy(uploadingPhotos = true) }
            runCatching {
                val textPlain = "text/plain; charset=utf-8".toMediaType()
                // The content URIs are read into multipart parts on the IO dispatcher, off the
                // main thread.
                val parts = withContext(Dispatchers.IO) { buildPhotoParts(uris) }
                // The place id goes as a plain-text multipart field next to the photo parts.
                val fields = mapOf("place_id" to place.id.toString().toRequestBody(textPlain))
                container.api.addPlacePhotos(fields, parts)
            }.onSuccess { res ->
                _ui.update { it.copy(uploadingPhotos = false, flash = res.message ?: "Fotoğraflar eklendi.") }
                load()
            }.onFailure { e ->
                _ui.update { it.copy(uploadingPhotos = false, flash = e.userMessage("Fotoğraflar yüklenemedi.")) }
            }
        }
    }

    fun like(postId: Int) {
        val place = _ui.value.place ?: return
        // Optimistic toggle; the server response below overwrites it.
        _ui.update {
            val posts = place.posts.map { post ->
                if (post.id == postId) {
                    post.copy(
                        likedByMe = !post.likedByMe,
                        likeCount = if (post.likedByMe) post.likeCount - 1 else post.likeCount + 1,
                    )
                } else post
            }
            it.copy(place = place.copy(posts = posts))
        }
        viewModelScope.launch {
            // There is no onFailure branch, so after an exception the optimistic values stay as
            // they are.
            runCatching { container.api.like(LikeBody(postId)) }
                .onSuccess { res ->
                    _ui.update {
                        // If the place has been cleared in the meantime, the state is returned
                        // unchanged.
                        val current = it.place ?: return@update it
                        // The server's liked and likeCount values replace the optimistic ones, but
                        // only for the matching post.
                        val posts = current.posts.map { post ->
                            if (post.id == postId) post.copy(likedByMe = res.liked, likeCount = res.likeCount) else post
                        }
                        it.copy(place = current.copy(posts = posts))
                    }
                }
        }
    }

    /**
     * Uses the application's content resolver, so reading the URIs does not depend on an activity
     * context.
     */
    private fun buildPhotoParts(uris: List<Uri>): List<MultipartBody.Part> =
        photoPartsOf(container.appContext.contentResolver, uris)

    companion object {
        // The view model needs constructor arguments, so callers pass this factory. The unchecked
        // cast assumes the requested class is PlaceDetailViewModel.
        fun factory(container: AppContainer, slug: String): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    PlaceDetailViewModel(container, slug) as T
            }
    }
}
