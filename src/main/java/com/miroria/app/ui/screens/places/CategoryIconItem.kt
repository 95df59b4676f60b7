/*
 * Draws a category's icon at the size the chip asks for, picking the glyph by slug through
 * categoryIcon. It is tinted according to whether the category is the strip's highlighted one.
 */
package com.miroria.app.ui.screens.places

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.miroria.app.data.api.CategoryDto
import com.miroria.app.ui.components.categoryIcon
import com.miroria.app.ui.theme.ink
import com.miroria.app.ui.theme.white

internal class CategoryIconItem(
    private val cat: CategoryDto,
    private val stripBase: CategoryDto?,
) {
    /**
     * Comparing slugs means a null stripBase never matches, so every icon is drawn in ink; no
     * content description is given.
     */
    @Composable
    operator fun invoke(size: Dp) {
        // The icon of the highlighted category is drawn white, the others in ink
        Icon(
            categoryIcon(cat.slug),
            null,
            Modifier.size(size),
            if (cat.slug == stripBase?.slug) white else ink,
        )
    }
}
