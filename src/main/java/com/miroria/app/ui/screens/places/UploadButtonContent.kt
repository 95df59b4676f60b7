/*
 * Fills the upload button's Row with one of two states chosen by ui.uploadingPhotos: a spinner
 * with a loading label while an upload runs, otherwise a camera icon with a bold add-photo label,
 * all in the sea color.
 */
package com.miroria.app.ui.screens.places

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CameraAlt
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroria.app.ui.theme.sea

internal class UploadButtonContent(
    private val ui: PlaceDetailUiState,
) {
    @Composable
    operator fun RowScope.invoke() {
        if (ui.uploadingPhotos) {
            // A 14dp spinner with a 2dp stroke fits inside the 32dp-high button that hosts this
            // row.
            CircularProgressIndicator(Modifier.size(14.dp), color = sea, strokeWidth = 2.dp)
            // The leading spaces in both labels supply the gap after the spinner or icon, since no
            // Spacer is placed between them.
            Text("  Yükleniyor...", color = sea, fontSize = 13.sp)
        } else {
            // The icon has no content description because the text beside it already names the
            // action.
            Icon(Icons.Outlined.CameraAlt, null, Modifier.size(15.dp), tint = sea)
            Text("  Fotoğraf ekle", color = sea, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        }
    }
}
