/*
 * Opens a full-screen black dialog that pages horizontally through media paths. Each page resolves
 * its path with mediaUrl and fits the whole image on screen. A close button in the top-end corner
 * and a page counter at the bottom sit over the pager inside the same Box.
 */
package com.miroria.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import com.miroria.app.data.api.mediaUrl
import com.miroria.app.ui.theme.white

/**
 * Tam ekran fotoğraf görüntüleyici: yana kaydırarak gezilir, startIndex'teki fotoğrafla açılır.
 * Geri tuşu ve kapat düğmesi yalnızca onDismiss'i çağırır; kapatmak çağıranın işidir.
 */
@Composable
fun Lightbox(media: List<String>, startIndex: Int, onDismiss: () -> Unit) {
    // usePlatformDefaultWidth = false lets the dialog span the full screen width instead of the
    // platform's narrower dialog width.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
            // startIndex is clamped into the list. With 3 photos, 5 becomes 2 and -1 becomes 0. An
            // empty list gives page 0 with a page count of 0.
            val pager = rememberPagerState(initialPage = startIndex.coerceIn(0, (media.size - 1).coerceAtLeast(0))) { media.size }
            // Only pages near the visible one are composed, so images load as the user swipes.
            HorizontalPager(state = pager, modifier = Modifier.fillMaxSize()) { page ->
                AsyncImage(model = mediaUrl(media[page]), contentDescription = null,
                    modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
            }
            // Declared after the pager so it is drawn on top and receives taps in that corner.
            IconButton(onClick = onDismiss, modifier = Modifier.align(Alignment.TopEnd).padding(8.dp)) {
                Icon(Icons.Filled.Close, contentDescription = "Kapat", tint = white)
            }
            // Sayaç tek fotoğrafta gösterilmez.
            if (media.size > 1) {
                // currentPage is zero-based, hence the + 1: the second of 4 photos reads "2 / 4",
                // and the text updates as the pager settles on a new page.
                Text("${pager.currentPage + 1} / ${media.size}", color = white, fontSize = 13.sp, fontWeight = FontWeight.Bold,
                    modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 24.dp))
            }
        }
    }
}
