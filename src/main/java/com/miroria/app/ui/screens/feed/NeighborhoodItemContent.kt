package com.miroria.app.ui.screens.feed

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.miroria.app.data.api.NeighborhoodDto

/**
 * Renders the neighborhood at a given index of the chip list as a [FeedChip].
 */
internal class NeighborhoodItemContent(
    private val items: List<NeighborhoodDto>,
    private val selectedFeed: String?,
    private val myNeighborhoodId: Int?,
    private val onSelectFeed: (String) -> Unit,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        val n = items[index]
        // slug is a non-null String, so a null selectedFeed selects no chip.
        val selected = selectedFeed == n.slug
        // The null check stops a missing home id from marking any chip as home.
        val mine = myNeighborhoodId != null && n.id == myNeighborhoodId
        // Keyed on the callback and neighborhood, so the lambda stays stable across
        // recompositions.
        val onClick = remember(onSelectFeed, n) { { onSelectFeed(n.slug) } }
        FeedChip(
            n.name,
            n.postCount,
            selected,
            mine,
            onClick,
        )
    }
}
