/*
 * Keeps a paged, filtered place list for one category slug in a single state flow. Filter setters
 * write the state and call reload, which cancels any running list request, fetches page one and
 * replaces the list. loadMore appends the next page with the same filters. page and listJob are
 * shared by both paths, so a reload cancels a pending page. Neighbourhoods and duty pharmacies
 * load once at start, apart from the list.
 */
package com.miroria.app.ui.screens.places

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.miroria.app.AppContainer
import com.miroria.app.data.api.userMessage
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * A page shorter than this means there is nothing more to fetch; for example, 20 results set
 * hasMore and 13 clear it.
 */
private const val PAGE_SIZE = 20

/**
 * Places of one category: the list follows the query, neighbourhood and sort in the state and
 * grows a page at a time through loadMore.
 */
class PlacesViewModel(
    private val container: AppContainer,
    private val slug: String,
) : ViewModel() {
    private val _ui = MutableStateFlow(PlacesUiState())
    val ui: StateFlow<PlacesUiState> = _ui.asStateFlow()
    /**
     * The last page merged into the list; reload resets it to 1, and it advances only after a page
     * succeeds.
     */
    private var page = 1
    /**
     * The running list request, either the first page or a next page, kept so that reload can
     * cancel it.
     */
    private var listJob: Job? = null

    init {
        reload()
        // Runs beside the list load; a failure is dropped, leaving the list empty with no error.
        viewModelScope.launch {
            runCatching { container.api.neighborhoods() }.onSuccess { nb ->
                _ui.update { it.copy(neighborhoods = nb.neighborhoods) }
            }
        }
        viewModelScope.launch {
            runCatching { container.api.dutyPharmacies() }.onSuccess { dp ->
                _ui.update { it.copy(dutyPharmacies = dp.pharmacies) }
            }
        }
    }

    /** Only stores the text; the list changes on applyQuery. */
    fun setQuery(query: String) = _ui.update { it.copy(query = query) }

    fun applyQuery() = reload()

    fun setNeighborhood(id: Int?) {
        _ui.update { it.copy(neighborhoodId = id) }
        reload()
    }

    fun setSort(sort: String) {
        _ui.update { it.copy(sort = sort) }
        reload()
    }

    /** First page with the current filters; a request still running for older filters is dropped. */
    private fun reload() {
        listJob?.cancel()
        page = 1
        _ui.update { it.copy(loading = true, loadingMore = false, error = null) }
        // The snapshot is taken after the update, so the request uses the new filters even if the
        // state changes later.
        val s = _ui.value
        listJob = viewModelScope.launch {
            runCatching { fetch(s, 1) }
                .onSuccess { r ->
                    _ui.update { it.copy(loading = false, places = r.places, hasMore = r.places.size >= PAGE_SIZE) }
                }
                .onFailure { e ->
                    // A dropped request leaves the state to the one that replaced it.
                    if (e is CancellationException) return@onFailure
                    _ui.update {
                        it.copy(loading = false, places = emptyList(), hasMore = false, error = e.userMessage("Mekanlar yüklenemedi."))
                    }
                }
        }
    }

    fun loadMore() {
        val s = _ui.value
        // Blocks paging during the first load, during another page request, and once the last page
        // came back short.
        if (s.loading || s.loadingMore || !s.hasMore) return
        _ui.update { it.copy(loadingMore = true) }
        listJob = viewModelScope.launch {
            runCatching { fetch(s, page + 1) }
                .onSuccess { r ->
                    page++
                    _ui.update {
                        // distinctBy id drops places that the server repeats when items shift
                        // between pages.
                        it.copy(
                            loadingMore = false,
                            places = (it.places + r.places).distinctBy { p -> p.id },
                            hasMore = r.places.size >= PAGE_SIZE,
                        )
                    }
                }
                .onFailure { e -> if (e !is CancellationException) _ui.update { it.copy(loadingMore = false) } }
        }
    }

    /**
     * A blank or whitespace-only query is sent as null, so it behaves like having no search text.
     */
    private suspend fun fetch(s: PlacesUiState, page: Int) =
        container.api.places(
            category = slug,
            neighborhood = s.neighborhoodId,
            q = s.query.trim().ifBlank { null },
            sort = s.sort,
            page = page,
        )

    companion object {
        fun factory(container: AppContainer, slug: String): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                // The cast is unchecked because create is generic; it returns this class whatever
                // class is asked for.
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    PlacesViewModel(container, slug) as T
            }
    }
}
