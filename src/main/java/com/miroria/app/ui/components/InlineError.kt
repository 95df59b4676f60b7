/*
 * Shows an error message as a full-width text row on a faint tint of the same error red at 8%
 * alpha.
 */
package com.miroria.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroria.app.ui.theme.errorRed

/** Form altında gösterilen hata satırı: soluk kırmızı zemin üzerinde kırmızı metin. */
@Composable
fun InlineError(text: String, modifier: Modifier = Modifier) {
    // Modifier order matters here. Background comes before padding, so the tint covers the padded
    // area and the text sits 12 by 8 dp inside it. The caller's modifier is applied first, so any
    // outer padding it adds lies outside the tint.
    Text(
        text,
        color = errorRed,
        fontSize = 13.sp,
        lineHeight = 18.sp,
        modifier = modifier
            .fillMaxWidth()
            .background(errorRed.copy(alpha = 0.08f), RoundedCornerShape(10.dp))
            .padding(horizontal = 12.dp, vertical = 8.dp),
    )
}
