/*
 * Keeps the state of a form for proposing a new place and sends it to the server as a multipart
 * request. On creation it loads categories and neighborhoods in two independent coroutines, and
 * the category result also turns an optional preselected slug into a category id. The setters
 * write length-limited values into one StateFlow that the screen observes. submit checks a
 * snapshot of that state, builds plain-text parts and photo parts (the photos on the IO
 * dispatcher), then passes the returned slug to a callback or stores an error message.
 */
package com.miroria.app.ui.screens.places

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.miroria.app.AppContainer
import com.miroria.app.data.api.userMessage
import com.miroria.app.ui.screens.compose.photoPartsOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class AddPlaceViewModel(private val container: AppContainer, preCategorySlug: String?) : ViewModel() {

    /**
     * The only writable state; every change goes through update, and the screen sees it read-only
     * through ui.
     */
    private val _ui = MutableStateFlow(AddPlaceUiState())
    val ui = _ui.asStateFlow()

    init {
        // Kategori + mahalle listelerini sunucudan çek.
        viewModelScope.launch {
            // A failed load is swallowed: the state keeps its previous lists and no error is
            // shown.
            runCatching { container.api.categories() }.onSuccess { resp ->
                val preId = preCategorySlug?.let { s -> resp.categories.firstOrNull { it.slug == s }?.id }
                _ui.update { it.copy(categories = resp.categories, categoryId = preId) }
            }
        }
        viewModelScope.launch {
            runCatching { container.api.neighborhoods() }.onSuccess { resp ->
                _ui.update { it.copy(neighborhoods = resp.neighborhoods) }
            }
        }
    }

    /**
     * Each setter silently cuts input to its length limit, so pasted text longer than the limit is
     * truncated.
     */
    fun setName(v: String) = _ui.update { it.copy(name = v.take(120)) }
    fun setCategory(id: Int?) = _ui.update { it.copy(categoryId = id) }
    fun setNeighborhood(id: Int?) = _ui.update { it.copy(neighborhoodId = id) }
    fun setAddress(v: String) = _ui.update { it.copy(address = v.take(255)) }
    fun setPhone(v: String) = _ui.update { it.copy(phone = v.take(20)) }
    fun setWebsite(v: String) = _ui.update { it.copy(website = v.take(150)) }
    fun setSummary(v: String) = _ui.update { it.copy(summary = v.take(200)) }
    fun setDescription(v: String) = _ui.update { it.copy(description = v.take(4000)) }
    /**
     * Duplicates are dropped before the cap, and existing photos keep their place, so new ones are
     * the first cut when the limit is reached.
     */
    fun addPhotos(uris: List<Uri>) = _ui.update { s -> s.copy(photos = (s.photos + uris).distinct().take(PLACE_PHOTO_MAX)) }
    fun removePhoto(uri: Uri) = _ui.update { s -> s.copy(photos = s.photos - uri) }

    fun submit(onDone: (String?) -> Unit) {
        val s = _ui.value
        // Ignores repeated calls while a submission is running.
        if (s.sending) return
        if (s.name.isBlank() || s.categoryId == null) {
            _ui.update { it.copy(error = "Mekan adı ve kategori zorunlu.") }; return
        }
        viewModelScope.launch {
            _ui.update { it.copy(sending = true, error = null) }
            // Photo reading errors and network errors both end up in onFailure.
            runCatching {
                val photoParts = withContext(Dispatchers.IO) { buildPhotoParts(s.photos) }
                container.api.submitPlace(buildFields(s), photoParts)
            }.onSuccess { resp ->
                if (resp.ok) onDone(resp.slug)
                else _ui.update { it.copy(sending = false, error = resp.message ?: "Öneri gönderilemedi.") }
            }.onFailure { e ->
                _ui.update { it.copy(sending = false, error = e.userMessage("Öneri gönderilemedi.")) }
            }
        }
    }

    /**
     * Only name and category_id are always sent; optional fields that are blank after trimming are
     * left out.
     */
    private fun buildFields(s: AddPlaceUiState): Map<String, RequestBody> {
        val mt = "text/plain; charset=utf-8".toMediaType()
        fun t(v: String) = v.toRequestBody(mt)
        val m = mutableMapOf<String, RequestBody>(
            "name" to t(s.name.trim()),
            "category_id" to t(s.categoryId.toString())
        )
        s.neighborhoodId?.let { m["neighborhood_id"] = t(it.toString()) }
        s.address.trim().takeIf { it.isNotBlank() }?.let { m["address"] = t(it) }
        s.phone.trim().takeIf { it.isNotBlank() }?.let { m["phone"] = t(it) }
        s.website.trim().takeIf { it.isNotBlank() }?.let { m["website"] = t(it) }
        s.summary.trim().takeIf { it.isNotBlank() }?.let { m["summary"] = t(it) }
        s.description.trim().takeIf { it.isNotBlank() }?.let { m["description"] = t(it) }
        return m
    }

    /** Seçili fotoğrafları multipart parçalarına çevir (bayt + MIME). */
    private fun buildPhotoParts(uris: List<Uri>): List<MultipartBody.Part> =
        photoPartsOf(container.appContext.contentResolver, uris)

    companion object {
        // Lets the screen pass the container and slug, which a no-argument ViewModel constructor
        // could not receive.
        fun factory(container: AppContainer, preCategorySlug: String?): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                // The cast assumes the requested class is AddPlaceViewModel.
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    AddPlaceViewModel(container, preCategorySlug) as T
            }
    }
}
