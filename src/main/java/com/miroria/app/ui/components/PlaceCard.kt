/*
 * Builds a clickable place row: a 64.dp thumbnail on the left and a text column on the right that
 * takes the remaining width. The thumbnail layers the cover over a category icon. The column shows
 * the name, a joined meta line, an optional rating and an optional two-line summary. The place's
 * flags decide which rating display is used and which review count goes with it.
 */
package com.miroria.app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.miroria.app.data.api.PlaceDto
import com.miroria.app.data.api.mediaUrl
import com.miroria.app.ui.theme.ink
import com.miroria.app.ui.theme.line
import com.miroria.app.ui.theme.muted
import com.miroria.app.ui.theme.sea
import com.miroria.app.ui.theme.seaLight
import com.miroria.app.ui.theme.white
import com.miroria.app.ui.util.priceLabel

/**
 * Liste satırı olarak mekân kartı: kapak (yoksa kategori simgesi), ad, kategori · mahalle · fiyat,
 * puan ve kısa tanıtım. Kendi yorumu olmayan mekânda Google puanı rozetle gösterilir.
 */
@Composable
fun PlaceCard(place: PlaceDto, onClick: () -> Unit) {
    Surface(onClick = onClick, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp),
        color = white, border = BorderStroke(1.dp, line)) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.Top) {
            // The 10.dp clip rounds both the background and the cover image drawn inside the box.
            Box(Modifier.size(64.dp).clip(RoundedCornerShape(10.dp)).background(seaLight), contentAlignment = Alignment.Center) {
                // The icon is drawn first. When mediaUrl yields a cover, the cropped image fills
                // the box over it, so the icon shows only without a cover or before it loads.
                Icon(categoryIcon(place.categorySlug), null, tint = sea, modifier = Modifier.size(26.dp))
                val cover = mediaUrl(place.coverPhoto)
                if (cover != null) {
                    AsyncImage(model = cover, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                }
            }
            Column(modifier = Modifier.padding(start = 12.dp).weight(1f)) {
                Text(place.name, color = ink, fontSize = 15.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // Null parts drop out and blank ones are filtered, so separators never double up.
                // For example, "Kafe", a null neighbourhood and a price label "Orta" give "Kafe ·
                // Orta".
                val meta = listOfNotNull(place.categoryName, place.neighborhoodName, priceLabel(place.priceLevel))
                    .filter { it.isNotBlank() }.joinToString(" · ")
                // When every part is missing, the meta line is left out rather than leaving an
                // empty gap.
                if (meta.isNotEmpty()) Text(meta, color = muted, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // A null displayRating leaves out the whole rating row, including its 3.dp top
                // padding.
                place.displayRating?.let { rating ->
                    Box(Modifier.padding(top = 3.dp)) {
                        // Both branches get the same rating value and differ only in the count
                        // shown: the Google review count for the badge, and displayReviewCount
                        // otherwise.
                        if (place.ratingFromGoogle) GoogleBadge(rating, place.googleReviewCount)
                        else RatingLine(rating, place.displayReviewCount)
                    }
                }
                // isNullOrBlank smart-casts summary for the Text below. Long summaries are cut
                // after two lines with an ellipsis.
                if (!place.summary.isNullOrBlank()) {
                    Text(place.summary, color = muted, fontSize = 12.5.sp, lineHeight = 17.sp, maxLines = 2,
                        overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(top = 3.dp))
                }
            }
        }
    }
}
