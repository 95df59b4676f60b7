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
 * Each top-level lambda is created once when the file is initialized, so every use shares the same
 * instance instead of allocating a new one per recomposition.
 */
private val statusSpinner: @Composable () -> Unit = {
    CircularProgressIndicator(modifier = Modifier.size(12.dp))
}

/**
 * A null contentDescription makes this icon decorative, so screen readers skip it; the same holds
 * for the work icon.
 */
private val placeIcon: @Composable () -> Unit = {
    Icon(
        Icons.Outlined.Place,
        contentDescription = null,
        modifier = Modifier.size(22.dp),
        tint = sea,
    )
}

private val workIcon: @Composable () -> Unit = {
    Icon(
        Icons.Outlined.Work,
        contentDescription = null,
        modifier = Modifier.size(22.dp),
        tint = sea,
    )
}

/**
 * Unlike the other icons, this one carries a description that accessibility services announce.
 */
private val searchIcon: @Composable () -> Unit = {
    Icon(Icons.Outlined.Search, contentDescription = "Ara", tint = sea)
}

/**
 * The LazyItemScope receiver means this can only be used as a lazy list item, where it adds a 16dp
 * vertical gap.
 */
private val contentBlock: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(16.dp))
}

/**
 * The RowScope receiver lets this be passed directly to slots whose content runs inside a Row.
 */
private val showMoreLabel: @Composable RowScope.() -> Unit = {
    Text("Daha fazla g\u00f6ster", color = sea, fontWeight = FontWeight.Bold)
}

// Shared, state-free composable lambdas used by the places screen.
object PlacesScreenSingletons {

    internal val `lambda-1`: @Composable () -> Unit =
        statusSpinner

    internal val `lambda-2`: @Composable LazyItemScope.() -> Unit =
        contentBlock

    internal val `lambda-3`: @Composable RowScope.() -> Unit =
        showMoreLabel

    internal val `lambda-4`: @Composable () -> Unit =
        placeIcon

    internal val `lambda-5`: @Composable () -> Unit =
        workIcon

    internal val `lambda-6`: @Composable () -> Unit =
        searchIcon
}
