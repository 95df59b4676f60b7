/*
 * Renders the photo panel of a place detail list item: a PanelBox whose title carries the photo
 * count, filled by a PhotoSectionContent built from the same five values, which holds the
 * thumbnail strip and the upload control.
 */
package com.miroria.app.ui.screens.places

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import com.miroria.app.data.api.PlaceDto
import com.miroria.app.ui.components.PanelBox

internal class PhotoSection(
    private val place: PlaceDto,
    private val profileCompleted: Boolean,
    private val lightboxIndex: MutableIntState,
    private val ui: PlaceDetailUiState,
    private val photoPicker: ManagedActivityResultLauncher<PickVisualMediaRequest, List<Uri>>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // The count suffix is appended only when photos exist, so three photos give "Fotoğraflar
        // (3)" while none gives the bare title.
        PanelBox(title = "Fotoğraflar" + (if (place.photos.isNotEmpty()) " (${place.photos.size})" else "")) {
            // A new PhotoSectionContent is built on each composition; its invoke() is a
            // ColumnScope extension, so PanelBox's content lambda must supply a ColumnScope
            // receiver for this call to compile.
            with(PhotoSectionContent(place, profileCompleted, lightboxIndex, ui, photoPicker)) { invoke() }
        }
    }
}
