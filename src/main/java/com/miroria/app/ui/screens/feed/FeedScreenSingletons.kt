package com.miroria.app.ui.screens.feed

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.miroria.app.ui.components.PostSkeleton
import com.miroria.app.ui.theme.sea

/**
 * Holds this screen's content lambdas as single shared instances; they capture no state, so the
 * same lambda serves every recomposition.
 */
internal object FeedScreenSingletons {

    // Placeholder row shown while the feed is loading
    internal val skeletonItem: @Composable LazyItemScope.() -> Unit = {
        PostSkeleton()
    }

    // Label of the "show more" button
    internal val showMoreLabel: @Composable RowScope.() -> Unit = {
        Text("Daha fazla göster", color = sea, fontWeight = FontWeight.Bold)
    }
}
