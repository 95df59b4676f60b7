/*
 * Holds composable lambdas kept as file-level values, so each is created once and the same
 * instance is reused wherever a screen passes it as row or grid content.
 */
package com.miroria.app.ui.screens.explore

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroria.app.ui.theme.sea

/**
 * Row content for the add-place link; its RowScope receiver means it fits a slot such as a
 * Button's content.
 */
internal val addPlaceLinkLabel: @Composable RowScope.() -> Unit = {
    Text(
        "Eksik bir yer mi var? Rehbere ekle",
        color = sea, fontSize = 13.sp, fontWeight = FontWeight.Bold
    )
}

/**
 * Grid item content for the featured heading, with top padding that spaces it from the item above.
 */
internal val featuredTitle: @Composable LazyGridItemScope.() -> Unit = {
    Text(
        "Öne Çıkanlar",
        fontWeight = FontWeight.ExtraBold,
        style = MaterialTheme.typography.titleLarge,
        modifier = Modifier.padding(top = 12.dp)
    )
}
