/*
 * Holds the search screen's state in one StateFlow and runs searches and likes against
 * container.api. The screen writes text through setQuery, then search() trims it, cancels any
 * running search job and launches a new one. That job sets loading and, when the server answers,
 * fills hashtag, places, people and posts or an error message. like() posts a like and patches
 * only that post in the current list with the server's count and flag. A non-blank initial query
 * starts a search during construction.
 */
package com.miroria.app.ui.screens.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.miroria.app.AppContainer
import com.miroria.app.data.api.LikeBody
import com.miroria.app.data.api.userMessage
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SearchViewModel(
    private val container: AppContainer,
    initialQuery: String?,
) : ViewModel() {

    /**
     * Seeding query with the initial query (null becomes "") lets the init block call search()
     * exactly as if the user had typed it.
     */
    private val _ui = MutableStateFlow(SearchUiState(query = initialQuery.orEmpty()))
    val ui: StateFlow<SearchUiState> = _ui.asStateFlow()

    /**
     * Only the search launch is tracked; like() launches are never cancelled by a new search.
     */
    private var searchJob: Job? = null

    init {
        // Opened with a query (e.g. "#enginar" from a hashtag tap): search at once.
        if (!initialQuery.isNullOrBlank()) search()
    }

    /**
     * Only the text changes: earlier results stay on screen until search() is called.
     */
    fun setQuery(v: String) { _ui.update { it.copy(query = v) } }

    fun search() {
        val q = _ui.value.query.trim()
        // A query of only spaces such as "   " trims to "" and returns here, leaving earlier
        // results and any error untouched.
        if (q.isEmpty()) return
        // A new search replaces one still running, so an older answer never overwrites it.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            // The old error is cleared at start, but the old lists stay visible while loading.
            _ui.update { it.copy(loading = true, error = null) }
            runCatching { container.api.search(q) }
                .onSuccess { r ->
                    _ui.update {
                        // When r.ok is false the lists are still copied from r, beside the error.
                        // A hashtag of "#" becomes "" after removePrefix, and takeIf turns it into
                        // null.
                        it.copy(
                            loading = false,
                            searched = true,
                            error = if (r.ok) null else r.message ?: "Arama yapılamadı.",
                            hashtag = r.hashtag?.removePrefix("#")?.takeIf { h -> h.isNotBlank() },
                            places = r.places,
                            people = r.people,
                            posts = r.posts,
                        )
                    }
                }
                .onFailure { e ->
                    if (e is CancellationException) return@onFailure
                    // Cancellation is skipped above because the replacing job has already set
                    // loading to true, and resetting it here would hide that spinner.
                    _ui.update { it.copy(loading = false, searched = true, error = e.userMessage("Arama yapılamadı.")) }
                }
        }
    }

    /**
     * There is no optimistic change: a thrown call (getOrNull gives null) or r.ok false both
     * return without touching state.
     */
    fun like(postId: Int) {
        viewModelScope.launch {
            // Count and state follow the server's answer; a failed like leaves the post as it was.
            val r = runCatching { container.api.like(LikeBody(postId)) }.getOrNull() ?: return@launch
            if (!r.ok) return@launch
            _ui.update { s ->
                s.copy(posts = s.posts.map {
                    // If a newer search has replaced the list and the post is gone, map changes
                    // nothing.
                    if (it.id == postId) it.copy(likeCount = r.likeCount, likedByMe = r.liked) else it
                })
            }
        }
    }

    companion object {
        /**
         * Each instance the factory creates gets the same container and initial query; the
         * requested modelClass is not consulted.
         */
        fun factory(container: AppContainer, initialQuery: String?) =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    SearchViewModel(container, initialQuery) as T
            }
    }
}
