package com.miroria.app.ui.screens.places

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.miroria.app.data.api.CategoryDto
import com.miroria.app.ui.components.categoryIcon
import com.miroria.app.ui.theme.ink
import com.miroria.app.ui.theme.white

/** Ana kategoriyi ve alt kategorilerini yatay bir şeritte gösterir. */
internal class CategoryStripItem(
    private val parent: CategoryDto,
    private val categorySlug: String,
    private val stripBase: CategoryDto?,
    private val onOpenCategory: (String) -> Unit,
    private val subs: List<CategoryDto>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The parent category chip always comes first, ahead of the sub-categories.
            item { ParentCategoryItem(parent, categorySlug, stripBase, onOpenCategory) }
            // Keys are sub-category ids, so ids must be unique within subs; LazyRow rejects
            // duplicate keys.
            items(subs.size, key = { i -> subs[i].id }) { i ->
                val c = subs[i]
                // A chip is selected when its slug matches categorySlug; tapping the selected chip
                // does nothing.
                CategoryChip(c.name, c.placeCount, { size -> Icon(categoryIcon(c.slug), null, modifier = Modifier.size(size), tint = if (c.slug == categorySlug) white else ink) }, c.slug == categorySlug) { if (c.slug != categorySlug) onOpenCategory(c.slug) }
            }
        }
    }
}

/**
 * The main category's chip at the head of the strip. Like the other chips it is active when it is
 * stripBase, and tapping it opens the main category unless that one is already open.
 */
@Composable
internal fun ParentCategoryItem(
    parent: CategoryDto,
    categorySlug: String,
    stripBase: CategoryDto?,
    onOpenCategory: (String) -> Unit,
) {
    CategoryChip(
        parent.name,
        parent.placeCount,
        { size -> CategoryIconItem(parent, stripBase)(size) },
        parent.slug == stripBase?.slug,
        CategorySelectAction(parent, categorySlug, onOpenCategory),
    )
}
