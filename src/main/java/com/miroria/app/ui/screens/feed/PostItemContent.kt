/*
 * Renders one post of a lazy feed list by index, wrapping its PostCard in a Box that animates the
 * item's placement changes. Like and open handlers are remembered per post so the card gets the
 * same lambdas across recompositions.
 */
package com.miroria.app.ui.screens.feed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.miroria.app.data.api.PostDto
import com.miroria.app.ui.components.PostCard
import com.miroria.app.ui.components.PostCardActions

/**
 * Renders the post at a given index of the feed list as an animated [PostCard].
 */
internal class PostItemContent(
    private val items: List<PostDto>,
    private val onLike: (PostDto) -> Unit,
    private val onOpenPost: (PostDto) -> Unit,
    private val postActions: PostCardActions,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // The index must lie within items, or the lookup throws.
        val p = items[index]
        // animateItem is scoped to LazyItemScope, so with(itemScope) is needed to reach it.
        Box(modifier = with(itemScope) { Modifier.animateItem() }, contentAlignment = Alignment.TopStart) {
            // Keyed on handler and post, so either changing yields a fresh lambda bound to the
            // current post.
            val likeAct = remember(onLike, p) { { onLike(p) } }
            val openAct = remember(onOpenPost, p) { { onOpenPost(p) } }
            PostCard(
                p,
                likeAct,
                openAct,
                postActions,
            )
        }
    }
}
