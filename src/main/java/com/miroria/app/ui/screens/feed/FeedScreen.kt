/*
 * Draws a neighborhood forum feed entirely from state passed in by the caller and reports every
 * user action back through callbacks, so the screen keeps no state of its own. FeedScreen stacks
 * an optional row of neighborhood chips above a pull-to-refresh list. The list holds an optional
 * compose trigger and a heading for the selected neighborhood, then exactly one of a skeleton, an
 * empty state or the posts. Paging works by placing a trailing item that asks the caller for more
 * when it is composed. The private helpers and FeedChip only draw pieces of this layout.
 */
package com.miroria.app.ui.screens.feed

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroria.app.data.api.NeighborhoodDto
import com.miroria.app.data.api.PostDto
import com.miroria.app.data.api.UserDto
import com.miroria.app.ui.components.Avatar
import com.miroria.app.ui.components.EmptyState
import com.miroria.app.ui.components.PostCard
import com.miroria.app.ui.components.PostCardActions
import com.miroria.app.ui.components.PostSkeleton
import com.miroria.app.ui.theme.Ink
import com.miroria.app.ui.theme.Line
import com.miroria.app.ui.theme.Muted
import com.miroria.app.ui.theme.Sea
import com.miroria.app.ui.theme.SeaDark
import com.miroria.app.ui.theme.White
import com.miroria.app.ui.util.shortNumber

/** The forum feed: compose box + chip tab bar (mine-first) + paginated list. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FeedScreen(
    user: UserDto?,
    posts: List<PostDto>,
    neighborhoods: List<NeighborhoodDto>,
    count: Int,
    selectedFeed: String?,
    myNeighborhoodId: Int?,
    loading: Boolean,
    loadingMore: Boolean,
    hasMore: Boolean,
    error: String?,
    onSelectFeed: (String?) -> Unit,
    onRefresh: () -> Unit,
    onLoadMore: () -> Unit,
    onLike: (Int) -> Unit,
    onOpenPost: (Int) -> Unit,
    onCompose: () -> Unit,
    postActions: PostCardActions,
) {
    Column(Modifier.fillMaxSize()) {
        // Tab bar — mine first, chips.
        if (neighborhoods.isNotEmpty()) {
            // Sorting by a Boolean puts true after false, so descending order moves the user's
            // neighborhood to the front, and the stable sort keeps the rest in their given order.
            // For example, ids [3, 7, 9] with myNeighborhoodId 7 become [7, 3, 9]. With a null id
            // every key is false, so the order is unchanged.
            val sorted = neighborhoods.sortedByDescending { myNeighborhoodId != null && it.id == myNeighborhoodId }
            LazyRow(
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // This fixed leading chip stands for the null feed and shows the caller's overall
                // count. It passes mine = false, so it never gets the highlighted outline.
                item {
                    FeedChip(
                        label = "Kendi Mahallem",
                        count = count,
                        selected = selectedFeed == null,
                        mine = false,
                        onClick = { onSelectFeed(null) },
                    )
                }
                // Chips are keyed by id, so ids must be unique within the list. Selection matches
                // on slug, while the mine highlight matches on id.
                items(sorted, key = { it.id }) { n ->
                    FeedChip(
                        label = n.name,
                        count = n.postCount,
                        selected = selectedFeed == n.slug,
                        mine = myNeighborhoodId != null && n.id == myNeighborhoodId,
                        onClick = { onSelectFeed(n.slug) },
                    )
                }
            }
            // The divider belongs to the tab bar, so it is left out whenever the bar is.
            HorizontalDivider(color = Line)
        }

        // The refresh spinner shows only when posts are already on screen. A first load with an
        // empty list shows the skeleton item instead, so the two indicators never appear together.
        PullToRefreshBox(
            isRefreshing = loading && posts.isNotEmpty(),
            onRefresh = onRefresh,
            modifier = Modifier.fillMaxSize(),
        ) {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(start = 12.dp, top = 10.dp, end = 12.dp, bottom = 96.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // The compose box shows only when profileCompleted is exactly true. A null user,
                // or one with an incomplete profile, gets no box.
                if (user?.profileCompleted == true) {
                    item(key = "compose-box") {
                        ComposeTrigger(user = user, onClick = onCompose)
                    }
                }

                // The heading uses the first neighborhood whose slug equals selectedFeed. When
                // nothing matches, the heading item is simply not added.
                val ctxNeighborhood = neighborhoods.firstOrNull { it.slug == selectedFeed }
                if (ctxNeighborhood != null) {
                    item(key = "feed-context") {
                        FeedContextBar(ctxNeighborhood)
                    }
                }

                when {
                    // Branch order matters here. Loading with no posts shows the skeleton. No
                    // posts while not loading shows the empty state, which uses the error as its
                    // subtitle when one is set. The error text is therefore visible only while the
                    // list is empty.
                    loading && posts.isEmpty() -> item(key = "skeleton") { FeedSkeleton() }
                    posts.isEmpty() -> item(key = "empty") {
                        EmptyState(
                            title = "Henüz gönderi yok",
                            subtitle = error ?: "Bu mahallede ilk gönderiyi sen paylaş.",
                        )
                    }
                    else -> {
                        // Posts are keyed by id, which keeps each card's item state tied to its
                        // post when pages are appended.
                        items(posts, key = { it.id }) { post ->
                            PostCard(
                                post = post,
                                onLike = { onLike(post.id) },
                                onOpen = { onOpenPost(post.id) },
                                actions = postActions,
                            )
                        }
                        if (hasMore) {
                            item(key = "load-more") {
                                // The effect keyed on Unit runs once each time this trailing item
                                // enters composition, which happens when the user scrolls to the
                                // end. It does not run again while the item stays composed, only
                                // after the item leaves and comes back.
                                LaunchedEffect(Unit) { onLoadMore() }
                                // When not loading more, this item is composed but draws nothing,
                                // which still lets the effect above fire.
                                if (loadingMore) {
                                    Row(
                                        modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
                                        horizontalArrangement = Arrangement.Center,
                                    ) {
                                        CircularProgressIndicator(strokeWidth = 2.dp)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * The whole card is the click target. The avatar's name falls back from fullName to username.
 */
@Composable
private fun ComposeTrigger(user: UserDto?, onClick: () -> Unit) {
    Surface(
        onClick = onClick,
        shape = RoundedCornerShape(12.dp),
        color = White,
        shadowElevation = 1.dp,
        border = BorderStroke(1.dp, Line),
        modifier = Modifier.fillMaxWidth(),
    ) {
        Row(
            modifier = Modifier.padding(14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Avatar(url = user?.avatar, name = user?.fullName ?: user?.username, size = 44.dp)
            Text(
                "Urla'da neler oluyor?",
                color = Muted,
                fontSize = 17.sp,
                modifier = Modifier.padding(start = 12.dp),
            )
        }
    }
}

/**
 * Styling has three states. Selected means a Sea fill, white text and no border. Mine but
 * unselected means a Sea border, SeaDark text and extra-bold weight. Any other chip gets a Line
 * border and Ink text.
 */
@Composable
internal fun FeedChip(
    label: String,
    count: Int,
    selected: Boolean,
    mine: Boolean,
    onClick: () -> Unit,
) {
    Surface(
        shape = RoundedCornerShape(999.dp),
        color = if (selected) Sea else White,
        border = when {
            selected -> null
            mine -> BorderStroke(1.dp, Sea)
            else -> BorderStroke(1.dp, Line)
        },
        onClick = onClick,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 7.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                label,
                color = if (selected) White else if (mine) SeaDark else Ink,
                fontSize = 13.sp,
                fontWeight = if (mine && !selected) FontWeight.ExtraBold else FontWeight.SemiBold,
            )
            // A zero or negative count shows no number. Otherwise shortNumber formats the count,
            // which is drawn at 75% alpha of the text colour.
            if (count > 0) Text(
                " ${shortNumber(count)}",
                color = (if (selected) White else Muted).copy(alpha = 0.75f),
                fontSize = 11.sp,
                fontWeight = FontWeight.ExtraBold,
            )
        }
    }
}

/** Heading of a selected neighborhood feed: its name and post count. */
@Composable
private fun FeedContextBar(neighborhood: NeighborhoodDto) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is decorative, so it is given no content description.
        Icon(Icons.Outlined.Home, null, tint = Sea, modifier = Modifier.size(16.dp))
        // The weight makes the name fill the spare width, which pushes the post count to the row's
        // right edge.
        Text(
            "${neighborhood.name} akışı",
            color = Ink,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(start = 6.dp).weight(1f),
        )
        // Like the chips, a zero count shows no number.
        if (neighborhood.postCount > 0) Text(
            "${shortNumber(neighborhood.postCount)} gönderi",
            color = Muted,
            fontSize = 12.sp,
        )
    }
}

/** Placeholder cards shown in place of the posts during the first load. */
@Composable
private fun FeedSkeleton() {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // Three placeholder cards stand in for the first page of posts.
        repeat(3) { PostSkeleton() }
    }
}
