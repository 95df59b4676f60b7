/*
 * Fills the feed screen from the home view model's shared UI state. Each field of the current
 * HomeUiState becomes a screen argument, and feed actions go to view-model methods. Opening a post
 * or composing goes through the nav controller. The back-stack entry is ignored, so the data comes
 * only from the shared state and the user passed in.
 */
package com.miroria.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.miroria.app.data.api.UserDto
import com.miroria.app.ui.components.PostCardActions
import com.miroria.app.ui.screens.feed.FeedScreen

internal class AppNavFeedContent(
    private val user: UserDto?,
    private val vm: HomeViewModel,
    private val nav: NavHostController,
    private val uiState: State<HomeUiState>,
    private val postActions: PostCardActions,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(
        @Suppress("UNUSED_PARAMETER") entry: NavBackStackEntry,
    ) {
        // Reading uiState.value inside the composable makes it recompose when the state changes,
        // and every argument below comes from this one value.
        val ui = uiState.value
        // myNeighborhoodId is null whenever user is null. onCompose re-reads selectedFeed from
        // uiState at tap time instead of using ui, so it always targets the feed that is current
        // when tapped.
        FeedScreen(
            user = user,
            posts = ui.posts,
            neighborhoods = ui.neighborhoods,
            count = ui.urlaPostCount,
            selectedFeed = ui.selectedFeed,
            myNeighborhoodId = user?.neighborhoodId,
            loading = ui.feedLoading,
            loadingMore = ui.feedLoadingMore,
            hasMore = ui.feedHasMore,
            error = ui.feedError,
            onSelectFeed = vm::selectFeed,
            onRefresh = vm::refresh,
            onLoadMore = vm::loadMoreFeed,
            onLike = vm::like,
            onOpenPost = { id -> nav.navigate(Routes.postDetail(id)) },
            onCompose = {
                val feed = uiState.value.selectedFeed
                nav.navigate(Routes.compose(feed))
            },
            postActions = postActions,
        )
    }
}
