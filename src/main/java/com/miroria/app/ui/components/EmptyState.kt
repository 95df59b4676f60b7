/*
 * Shows a centred empty-state message: a bold title and, under it, an optional muted subtitle. The
 * padding sets it well apart from the list content around it.
 */
package com.miroria.app.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroria.app.ui.theme.ink
import com.miroria.app.ui.theme.muted

/** Liste boşken gösterilen ortalı başlık ve isteğe bağlı açıklama. */
@Composable
fun EmptyState(title: String, subtitle: String? = null) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 40.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(title, color = ink, fontSize = 16.sp, fontWeight = FontWeight.ExtraBold, textAlign = TextAlign.Center)
        // Null, empty or whitespace-only subtitles are skipped, so callers can pass a possibly
        // null error message directly. The isNullOrBlank check also smart-casts subtitle to
        // String.
        if (!subtitle.isNullOrBlank()) {
            Text(subtitle, color = muted, fontSize = 13.sp, lineHeight = 18.sp, textAlign = TextAlign.Center,
                modifier = Modifier.padding(top = 6.dp))
        }
    }
}
