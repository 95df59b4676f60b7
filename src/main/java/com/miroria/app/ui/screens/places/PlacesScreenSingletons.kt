/*
 * Defines small fixed pieces of places-screen UI (a spinner, icons, a spacer and a label) as
 * private top-level composable lambdas, then exposes them through internal properties of one
 * object. Each lambda is created once when its holder initialises, so every caller that passes one
 * as a slot hands Compose the identical reference on each recomposition.
 */
package com.miroria.app.ui.screens.places

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Place
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material.icons.outlined.Work
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.miroria.app.ui.theme.sea

/**
 * The explicit 12.dp size overrides the indicator's larger default diameter.
 */
private val statusSpinnerContent: @Composable () -> Unit = {
    CircularProgressIndicator(modifier = Modifier.size(12.dp))
}

/**
 * A null contentDescription marks this icon as decorative for accessibility services; only the
 * search icon below carries a spoken label.
 */
private val placeIconContent: @Composable () -> Unit = {
    Icon(
        Icons.Outlined.Place,
        contentDescription = null,
        modifier = Modifier.size(22.dp),
        tint = sea,
    )
}

private val workIconContent: @Composable () -> Unit = {
    Icon(
        Icons.Outlined.Work,
        contentDescription = null,
        modifier = Modifier.size(22.dp),
        tint = sea,
    )
}

private val searchIconContent: @Composable () -> Unit = {
    Icon(Icons.Outlined.Search, contentDescription = "Ara", tint = sea)
}

/**
 * The LazyItemScope receiver lets this be passed directly as the content of a lazy list item.
 */
private val itemSpacerContent: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(16.dp))
}

/**
 * The RowScope receiver matches the content slot of Material buttons, so it can be passed as a
 * button's content.
 */
private val showMoreLabelContent: @Composable RowScope.() -> Unit = {
    Text("Daha fazla göster", color = sea, fontWeight = FontWeight.Bold)
}

// Shared, state-free composable lambdas used by the places screen.
object PlacesScreenSingletons {

    /**
     * These properties only alias the private vals, so every read returns that same single
     * instance.
     */
    internal val statusSpinner: @Composable () -> Unit =
        statusSpinnerContent

    internal val itemSpacer: @Composable LazyItemScope.() -> Unit =
        itemSpacerContent

    internal val showMoreLabel: @Composable RowScope.() -> Unit =
        showMoreLabelContent

    internal val placeIcon: @Composable () -> Unit =
        placeIconContent

    internal val workIcon: @Composable () -> Unit =
        workIconContent

    internal val searchIcon: @Composable () -> Unit =
        searchIconContent
}
