/*
 * Draws one thumbnail for the photo at a given position: its URL comes from mediaUrl, Coil's
 * AsyncImage loads it into a 110dp rounded square, and a tap stores the position in the shared
 * lightboxIndex.
 */
package com.miroria.app.ui.screens.places

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.miroria.app.data.api.PlaceDto
import com.miroria.app.data.api.mediaUrl

internal class PhotoThumbnailItem(
    private val place: PlaceDto,
    private val lightboxIndex: MutableIntState,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // index is expected to lie within place.photos; an index out of range would throw here.
        val url = mediaUrl(place.photos[index])
        // Tapping a thumbnail opens the lightbox at this photo
        val onClick = remember(index) { { lightboxIndex.intValue = index } }
        // Crop scales the image to fill the square and clips the overflow; the null
        // contentDescription leaves the image unlabelled for accessibility services.
        AsyncImage(
            model = url,
            contentDescription = null,
            modifier = Modifier
                .size(110.dp)
                .clip(RoundedCornerShape(10.dp))
                .clickable(onClick = onClick),
            contentScale = ContentScale.Crop
        )
    }
}
