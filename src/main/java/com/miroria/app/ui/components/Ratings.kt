/*
 * Renders ratings as compact Compose rows: RatingLine shows starsText's stars, then the number,
 * then an optional count and snippet. GoogleBadge puts a GoogleDisc and the same number inside a
 * pill-shaped Surface. Numbers use the Turkish locale, so 4.5 prints as "4,5". The large flag
 * switches text and padding sizes.
 */
package com.miroria.app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroria.app.ui.theme.ink
import com.miroria.app.ui.theme.line
import com.miroria.app.ui.theme.muted
import com.miroria.app.ui.theme.terracotta
import com.miroria.app.ui.theme.white
import com.miroria.app.ui.util.starsText
import java.util.Locale

// Puanı yıldız dizisi olarak gösteren satır.
@Composable
fun RatingLine(rating: Double, reviewCount: Int? = null, large: Boolean = false, snippet: String? = null) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(starsText(rating), color = terracotta, fontSize = if (large) 16.sp else 13.sp, fontWeight = FontWeight.Bold)
        // The leading space separates the number from the stars; "%.1f" keeps one decimal, so 3.0
        // shows as "3,0".
        Text(" ${"%.1f".format(Locale("tr"), rating)}", color = ink, fontSize = if (large) 16.sp else 13.sp, fontWeight = FontWeight.Bold)
        // A null or zero count is hidden, so no "(0)" appears.
        if (reviewCount != null && reviewCount > 0) {
            Text(" ($reviewCount)", color = muted, fontSize = if (large) 14.sp else 12.sp)
        }
        // Null, empty or whitespace-only snippets are skipped.
        if (!snippet.isNullOrBlank()) {
            Text(" $snippet", color = muted, fontSize = if (large) 14.sp else 12.sp)
        }
    }
}

// Renkli dairesel zemin üzerinde "G" harfi.
@Composable
fun GoogleDisc(size: Dp = 16.dp, fontSize: Int = 10) {
    Box(modifier = Modifier.size(size).background(
        Brush.sweepGradient(listOf(Color(0xFFEA4335), Color(0xFFFBBC05), Color(0xFF34A853), Color(0xFF4285F4), Color(0xFFEA4335))), CircleShape
    ), contentAlignment = Alignment.Center) {
        Text("G", color = white, fontSize = fontSize.sp, fontWeight = FontWeight.ExtraBold)
    }
}

// Google puanını ve yorum sayısını gösteren rozet.
@Composable
fun GoogleBadge(rating: Double, reviewCount: Int? = null, large: Boolean = false, onClick: (() -> Unit)? = null) {
    val textSize: TextUnit = if (large) 14.sp else 12.5.sp
    val discSize: Dp = if (large) 18.dp else 16.dp
    Surface(
        onClick = onClick ?: {},
        enabled = onClick != null,
        shape = RoundedCornerShape(999.dp),
        color = white,
        border = BorderStroke(1.dp, line)
    ) {
        Row(modifier = Modifier.padding(horizontal = if (large) 12.dp else 9.dp, vertical = if (large) 4.dp else 2.dp), verticalAlignment = Alignment.CenterVertically) {
            GoogleDisc(size = discSize, fontSize = if (large) 11 else 10)
            Text(" ${"%.1f".format(Locale("tr"), rating)}", color = Color(0xFF444444), fontSize = textSize, fontWeight = FontWeight.Bold)
            if (reviewCount != null && reviewCount > 0) {
                // Groups thousands with dots, e.g. 12345 becomes "12.345"; the replace turns any
                // comma separator into a dot.
                val n = "%,d".format(Locale("tr"), reviewCount).replace(',', '.')
                Text(" · $n yorum", color = muted, fontSize = if (large) 12.sp else 11.sp)
            }
        }
    }
}
