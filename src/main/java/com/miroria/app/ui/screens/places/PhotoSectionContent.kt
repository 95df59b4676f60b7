/*
 * Shows either a horizontal strip of thumbnails or an empty-state message, then, only for a
 * completed profile on an approved place, an upload button that launches the system image picker.
 * Every thumbnail shares the same lightboxIndex, so a tap writes its position there for the caller
 * to act on. The picker's result goes to whatever callback was registered with photoPicker, not to
 * this class. ui.uploadingPhotos is only read here: it disables the button and, through
 * UploadButtonContent, swaps its label for a progress indicator.
 */
package com.miroria.app.ui.screens.places

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroria.app.data.api.PlaceDto
import com.miroria.app.ui.theme.muted
import com.miroria.app.ui.theme.sea

internal class PhotoSectionContent(
    private val place: PlaceDto,
    private val profileCompleted: Boolean,
    private val lightboxIndex: MutableIntState,
    private val ui: PlaceDetailUiState,
    private val photoPicker: ManagedActivityResultLauncher<PickVisualMediaRequest, List<Uri>>,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // An empty photo list falls to the text branch, so the LazyRow is never composed with zero
        // items.
        if (place.photos.isNotEmpty()) {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Items are addressed by position, so each index passed on is always within
                    // place.photos' bounds.
                    items(place.photos.size) { index ->
                        with(PhotoThumbnailItem(place, lightboxIndex)) { invoke(index) }
                    }
                }
            } else {
                Text(
                    "Bu mekana henüz fotoğraf eklenmemiş. İlk kareyi sen bırak.",
                    color = muted,
                    fontSize = 13.sp
                )
            }
            // Both conditions must hold; otherwise only the thumbnails or the empty text appear
            // and no upload can start from this section.
            if (profileCompleted && place.isApproved) {
                Spacer(Modifier.height(10.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The request limits the picker to images; the button is disabled while
                    // uploadingPhotos is true, so a second pick cannot be launched until that flag
                    // clears.
                    OutlinedButton(
                        onClick = {
                            photoPicker.launch(
                                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                            )
                        },
                        modifier = Modifier.height(32.dp),
                        enabled = !ui.uploadingPhotos,
                        shape = RoundedCornerShape(999.dp),
                        border = BorderStroke(1.5.dp, sea),
                        contentPadding = PaddingValues(horizontal = 14.dp, vertical = 4.dp)
                    ) {
                        // UploadButtonContent's invoke() is a RowScope extension, matching the
                        // receiver of OutlinedButton's content lambda.
                        with(UploadButtonContent(ui)) { invoke() }
                    }
                    // This text is a static hint; nothing in this class counts or limits the
                    // selected images.
                    Text("  En fazla 4 kare.", color = muted, fontSize = 12.sp)
                }
            }
    }
}
