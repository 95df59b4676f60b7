/*
 * Draws one category chip in a horizontal strip by taking the category at index from items. The
 * chip is highlighted when its slug matches stripBase. Its icon comes from CategoryIconItem, and
 * its click runs CategorySelectAction, which compares against categorySlug rather than stripBase.
 */
package com.miroria.app.ui.screens.places

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import com.miroria.app.data.api.CategoryDto

class CategoryChipItem(
    private val items: List<CategoryDto>,
    private val stripBase: CategoryDto?,
    private val categorySlug: String,
    private val onOpenCategory: (String) -> Unit,
) {
    @Composable
    operator fun invoke(
        @Suppress("UNUSED_PARAMETER") scope: LazyItemScope,
        index: Int,
    ) {
        val c = items[index]
        val icon: @Composable (Dp) -> Unit = { size -> CategoryIconItem(c, stripBase)(size) }
        val active = c.slug == stripBase?.slug
        // The action is rebuilt only when the category, current slug or callback changes;
        // stripBase is left out because it affects only the highlight and icon colour, which are
        // recomputed on every pass.
        val onClick: () -> Unit = remember(c, categorySlug, onOpenCategory) {
            CategorySelectAction(c, categorySlug, onOpenCategory)
        }
        CategoryChip(
            c.name,
            c.placeCount,
            icon,
            active,
            onClick,
        )
    }
}
