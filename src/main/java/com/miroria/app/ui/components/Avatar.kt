/*
 * Draws a round avatar: a sea-light circle holding the name's initial, with the picture from
 * mediaUrl laid over it when there is one. Because the initial is drawn first and the image fills
 * the whole clipped box, a loaded picture covers the letter completely.
 */
package com.miroria.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.miroria.app.data.api.mediaUrl
import com.miroria.app.ui.theme.seaDark
import com.miroria.app.ui.theme.seaLight

/**
 * Round profile picture. The name's first letter sits underneath, so it shows when there is no
 * picture or while (or if) the picture fails to load.
 */
@Composable
fun Avatar(url: String?, name: String?, size: Dp, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier.size(size).clip(CircleShape).background(seaLight),
        contentAlignment = Alignment.Center,
    ) {
        // A null, empty or whitespace-only name gives "?"; for example "  ayşe" trims to 'a' and
        // shows "A".
        val initial = name?.trim()?.firstOrNull()?.uppercase() ?: "?"
        // The letter scales with the avatar: a 40.dp avatar gets a 16.8.sp letter, and an 88.dp
        // one gets about 37.sp.
        Text(initial, color = seaDark, fontSize = (size.value * 0.42f).sp, fontWeight = FontWeight.Bold)
        val src = mediaUrl(url)
        if (src != null) {
            // Crop fills the circle without letterboxing, and the clip on the Box gives the image
            // its round edge.
            AsyncImage(model = src, contentDescription = name, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        }
    }
}
