/*
 * Keeps the home screen's state in one StateFlow and fills it from the API. Construction starts
 * refresh and three parallel loads for neighborhoods, duty pharmacies and featured places. The
 * feed is paged: refreshFeed resets to page 1, loadMoreFeed appends the next page, and selectFeed
 * changes the scope and reloads. Every call is wrapped in runCatching, so a failure leaves earlier
 * state unchanged; only feed failures set an error message.
 */
package com.miroria.app.ui.navigation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.miroria.app.AppContainer
import com.miroria.app.data.api.LikeBody
import com.miroria.app.data.api.userMessage
import com.miroria.app.data.auth.AuthRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Number of feed items requested per page. */
private const val FEED_PAGE_SIZE = 20

class HomeViewModel(
    private val container: AppContainer,
    private val auth: AuthRepository,
) : ViewModel() {
    private val _ui = MutableStateFlow(HomeUiState())
    val ui: StateFlow<HomeUiState> = _ui.asStateFlow()
    /**
     * Last feed page loaded; refreshFeed resets it to 1 and loadMoreFeed advances it only on
     * success.
     */
    private var feedPage = 1

    init {
        refresh()
        // Mahalle listesini paralel başlat
        viewModelScope.launch {
            runCatching { container.api.neighborhoods() }.onSuccess { nb ->
                _ui.update { it.copy(neighborhoods = nb.neighborhoods, urlaPostCount = nb.urlaPostCount) }
            }
        }
        viewModelScope.launch {
            runCatching { container.api.dutyPharmacies() }.onSuccess { dp ->
                _ui.update { it.copy(dutyPharmacies = dp.pharmacies) }
            }
        }
        viewModelScope.launch {
            // Only page 1 is checked, so featured places beyond it are never shown; at most six
            // are kept.
            runCatching { container.api.places(page = 1) }.onSuccess { d ->
                _ui.update { it.copy(featuredPlaces = d.places.filter { it.isFeatured }.take(6)) }
            }
        }
    }

    fun refresh() {
        viewModelScope.launch {
            // These steps run one after another, so a failed call is skipped without stopping the
            // ones after it.
            refreshFeed()
            runCatching { container.api.categories() }
                .onSuccess { c -> _ui.update { it.copy(categories = c.categories) } }
            runCatching { container.api.notifications() }
                .onSuccess { n -> _ui.update { it.copy(notifications = n.notifications) } }
            runCatching { container.api.neighborhoods() }
                .onSuccess { nb ->
                    _ui.update { it.copy(neighborhoods = nb.neighborhoods, urlaPostCount = nb.urlaPostCount) }
                }
            auth.refreshMe()
        }
    }

    fun selectFeed(slug: String?) {
        // Choosing the scope that is already active is a no-op and triggers no reload.
        if (_ui.value.selectedFeed == slug) return
        // Posts are cleared at once so the previous scope's posts never show under the new one.
        _ui.update { it.copy(selectedFeed = slug, posts = emptyList()) }
        viewModelScope.launch { refreshFeed() }
    }

    private suspend fun refreshFeed() {
        feedPage = 1
        _ui.update { it.copy(feedLoading = true, feedError = null) }
        runCatching { container.api.feed(_ui.value.selectedFeed, page = 1) }
            .onSuccess { f ->
                _ui.update {
                    it.copy(
                        feedLoading = false,
                        posts = f.posts,
                        feedError = f.message,
                        feedHasMore = f.posts.size >= FEED_PAGE_SIZE,
                    )
                }
            }
            .onFailure { e ->
                _ui.update { it.copy(feedLoading = false, feedError = e.userMessage("Akış yüklenemedi.")) }
            }
    }

    fun loadMoreFeed() {
        val st = _ui.value
        // Stops overlapping page loads and requests past the last page.
        if (st.feedLoadingMore || !st.feedHasMore) return
        viewModelScope.launch {
            _ui.update { it.copy(feedLoadingMore = true) }
            // Uses the scope from the snapshot taken when this was called.
            runCatching { container.api.feed(st.selectedFeed, page = feedPage + 1) }
                .onSuccess { f ->
                    feedPage++
                    _ui.update {
                        it.copy(
                            feedLoadingMore = false,
                            posts = (it.posts + f.posts).distinctBy { p -> p.id },
                            feedHasMore = f.posts.size >= FEED_PAGE_SIZE,
                        )
                    }
                }
                .onFailure { _ui.update { it.copy(feedLoadingMore = false) } }
        }
    }

    fun markNotificationsSeen() = _ui.update { it.copy(notificationsSeen = true) }

    fun like(postId: Int) {
        viewModelScope.launch {
            // An exception or null response ends quietly, and the list is only changed with the
            // server's reply.
            val r = runCatching { container.api.like(LikeBody(postId)) }.getOrNull() ?: return@launch
            if (!r.ok) return@launch
            _ui.update { st ->
                st.copy(
                    posts = st.posts.map {
                        // Count and liked flag come from the server reply instead of being toggled
                        // locally.
                        if (it.id == postId) it.copy(likeCount = r.likeCount, likedByMe = r.liked) else it
                    },
                )
            }
        }
    }

    fun logout() {
        viewModelScope.launch { auth.logout() }
    }

    companion object {
        /**
         * Ignores modelClass and always builds a HomeViewModel with the container's auth
         * repository.
         */
        fun factory(container: AppContainer) = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                HomeViewModel(container, container.auth) as T
        }
    }
}
