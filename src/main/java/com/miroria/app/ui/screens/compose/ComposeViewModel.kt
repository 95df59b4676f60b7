package com.miroria.app.ui.screens.compose

import android.content.ContentResolver
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.miroria.app.AppContainer
import com.miroria.app.data.api.CreatePostBody
import com.miroria.app.data.api.userMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Upper limit for the post text length.
 */
const val POST_MAX_LENGTH = 280

/**
 * Upper limit for photos attached to one post.
 */
const val POST_MAX_PHOTOS = 4

class ComposeViewModel(
    private val container: AppContainer,
    preNeighborhoodSlug: String?,
) : ViewModel() {

    private val _ui = MutableStateFlow(ComposeUiState())
    val ui: StateFlow<ComposeUiState> = _ui.asStateFlow()

    init {
        // Mahalle listesini sunucudan çek.
        viewModelScope.launch {
            // A failed load is ignored and the list stays empty. The preset slug becomes
            // neighborhoodId only if it matches a loaded neighborhood.
            runCatching { container.api.neighborhoods() }.onSuccess { resp ->
                val preId = preNeighborhoodSlug?.let { s -> resp.neighborhoods.firstOrNull { it.slug == s }?.id }
                _ui.update { it.copy(neighborhoods = resp.neighborhoods, neighborhoodId = preId) }
            }
        }
    }

    /** Text past POST_MAX_LENGTH is cut off, so a long paste keeps its first 280 characters. */
    fun setText(v: String) = _ui.update { it.copy(text = v.take(POST_MAX_LENGTH)) }

    /** Duplicates are removed before the cap, so at most POST_MAX_PHOTOS distinct photos are held. */
    fun addPhotos(uris: List<Uri>) = _ui.update { s -> s.copy(photos = (s.photos + uris).distinct().take(POST_MAX_PHOTOS)) }
    fun removePhoto(uri: Uri) = _ui.update { s -> s.copy(photos = s.photos - uri) }

    fun setLocationLoading() = _ui.update { it.copy(locationStatus = LocationStatus.Loading) }
    fun setLocation(lat: Double, lng: Double) =
        _ui.update { it.copy(lat = lat, lng = lng, locationStatus = LocationStatus.Added) }
    fun setLocationFailed() = _ui.update { it.copy(lat = null, lng = null, locationStatus = LocationStatus.Failed) }
    fun clearLocation() = _ui.update { it.copy(lat = null, lng = null, locationStatus = LocationStatus.None) }

    fun setNeighborhood(id: Int?) = _ui.update { it.copy(neighborhoodId = id) }

    fun submit(onDone: () -> Unit) {
        val s = _ui.value
        // On success, sending is never reset, so later taps return here.
        if (s.sending) return
        if (s.text.isBlank() && s.photos.isEmpty()) {
            _ui.update { it.copy(error = "Bir şeyler yaz ya da fotoğraf ekle.") }; return
        }
        viewModelScope.launch {
            _ui.update { it.copy(sending = true, error = null) }
            runCatching {
                // Without photos the post goes as JSON; with photos the same fields go as
                // multipart text parts beside the "photos[]" parts.
                if (s.photos.isEmpty()) {
                    container.api.createPost(
                        CreatePostBody(content = s.text.trim(), lat = s.lat, lng = s.lng, neighborhood = s.neighborhoodId),
                    )
                } else {
                    // Photo bytes are read on the IO dispatcher because reading a content stream
                    // blocks.
                    val parts = withContext(Dispatchers.IO) { photoParts(this@ComposeViewModel, s) }
                    container.api.createPostWithPhotos(buildFields(s), parts)
                }
            }.onSuccess { resp ->
                if (resp.ok) onDone()
                else _ui.update { it.copy(sending = false, error = resp.message ?: "Gönderi paylaşılamadı.") }
            }.onFailure { e ->
                _ui.update { it.copy(sending = false, error = e.userMessage("Gönderi paylaşılamadı.")) }
            }
        }
    }

    private fun buildFields(s: ComposeUiState): Map<String, RequestBody> {
        val mt = "text/plain; charset=utf-8".toMediaType()
        fun t(v: String) = v.toRequestBody(mt)
        val m = mutableMapOf<String, RequestBody>("content" to t(s.text.trim()))
        // Absent values are left out of the request instead of being sent empty.
        s.lat?.let { m["lat"] = t(it.toString()) }
        s.lng?.let { m["lng"] = t(it.toString()) }
        s.neighborhoodId?.let { m["neighborhood"] = t(it.toString()) }
        return m
    }

    /** Seçili fotoğrafları multipart parçalarına çevir (bayt + MIME). */
    fun buildPhotoParts(uris: List<Uri>): List<MultipartBody.Part> = photoPartsOf(container.appContext.contentResolver, uris)

    companion object {
        fun factory(container: AppContainer, preNeighborhoodSlug: String?): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    ComposeViewModel(container, preNeighborhoodSlug) as T
            }
    }
}

/** Fotoğraf URI'lerini "photos[]" multipart parçalarına çevir (gönderi, yanıt ve mekan fotoğrafları için ortak). */
internal fun photoPartsOf(cr: ContentResolver, uris: List<Uri>): List<MultipartBody.Part> =
    uris.mapIndexedNotNull { idx, uri ->
        val bytes = cr.openInputStream(uri)?.use { it.readBytes() } ?: return@mapIndexedNotNull null
        // When the resolver reports no type, the photo is sent as image/jpeg. The extension comes
        // from a substring of the MIME type: "image/png" gives "png", while "image/heic" gives
        // "jpg" but keeps its own MIME type.
        val mime = cr.getType(uri) ?: "image/jpeg"
        val ext = when {
            mime.contains("png") -> "png"
            mime.contains("webp") -> "webp"
            mime.contains("gif") -> "gif"
            else -> "jpg"
        }
        MultipartBody.Part.createFormData("photos[]", "photo$idx.$ext", bytes.toRequestBody(mime.toMediaType()))
    }
