package com.miroria.app.ui.screens.places

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.miroria.app.data.api.CategoryDto
import com.miroria.app.ui.components.categoryIcon
import com.miroria.app.ui.theme.ink
import com.miroria.app.ui.theme.white

/**
 * Icon content for one category chip, drawn at the size the chip passes in. When stripBase is null
 * no slug can match, so the icon is always drawn in ink.
 */
@Suppress("ktlint:standard:function-naming", "FunctionName")
internal class CategoryIconItem(
    private val cat: CategoryDto,
    private val stripBase: CategoryDto?,
) : Function3<Dp, Composer, Int, Unit> {
    override operator fun invoke(
        size: Dp,
        composer: Composer,
        changed: Int,
    ) {
        var dirty = changed
        if (dirty and 0x6 == 0) {
            // Size is compared by its float value. A different size sets 0x4 and forces the icon
            // to redraw.
            dirty = dirty or (if (composer.changed(size.value)) 0x4 else 0x2)
        }
        // Skip only when size is reported unchanged and the composer allows skipping.
        if (dirty and 0x13 == 0x12 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1000085274,
                    dirty,
                    -1,
                    "com.miroria.app.ui.screens.places.PlacesScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (PlacesScreen.kt:179)",
                )
            }
            // The icon of the highlighted category is drawn white, the others in ink
            Icon(
                categoryIcon(cat.slug),
                null,
                Modifier.size(size),
                if (cat.slug == stripBase?.slug) white else ink,
                composer,
                0x30, 0x0,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
