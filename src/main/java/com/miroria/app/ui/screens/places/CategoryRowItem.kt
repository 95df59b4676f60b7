/*
 * Lays out the main categories as one horizontally scrolling row with 8 dp gaps. It hands each
 * index to a CategoryChipItem that shares the same list, highlight and callback. Items are keyed
 * and typed through the index adapters, so the lookup always goes into mains.
 */
package com.miroria.app.ui.screens.places

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.miroria.app.data.api.CategoryDto

internal class CategoryRowItem(
    private val mains: List<CategoryDto>,
    private val stripBase: CategoryDto?,
    private val categorySlug: String,
    private val onOpenCategory: (String) -> Unit,
) {
    @Composable
    operator fun invoke(
        @Suppress("UNUSED_PARAMETER") scope: LazyItemScope,
    ) {
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Keys are category ids, so chip state follows a category when the list reorders, and
            // Compose requires those ids to be unique; a null content type puts every chip in one
            // reuse pool.
            items(
                mains.size,
                CategoryItemKey({ it.id }, mains),
                CategoryItemContentType(NullContentType, mains),
            ) { index ->
                CategoryChipItem(mains, stripBase, categorySlug, onOpenCategory)(this, index)
            }
        }
    }
}
