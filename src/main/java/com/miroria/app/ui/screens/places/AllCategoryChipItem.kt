package com.miroria.app.ui.screens.places

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.miroria.app.data.api.CategoryDto

/**
 * The "All" chip. Tapping it opens stripBase unless that category is already open.
 */
internal class AllCategoryChipItem(
    private val parent: CategoryDto?,
    private val categorySlug: String,
    private val stripBase: CategoryDto,
    private val onOpenCategory: (String) -> Unit,
) {
    @Composable
    operator fun invoke(
        @Suppress("UNUSED_PARAMETER") scope: LazyItemScope,
    ) {
        // "All" is active while no parent category is selected
        val active = parent == null
        // parent is not a key here because it only sets the active flag, and that flag is
        // recomputed on every pass rather than stored.
        val onClick: () -> Unit = remember(categorySlug, stripBase, onOpenCategory) {
            {
                selectCategory(
                    categorySlug,
                    stripBase,
                    onOpenCategory,
                )
            }
        }
        // This chip shows no count and no icon.
        CategoryChip(
            "Tümü",
            null,
            null,
            active,
            onClick,
        )
    }

    private fun selectCategory(
        categorySlug: String,
        stripBase: CategoryDto,
        onOpenCategory: (String) -> Unit,
    ) {
        // When stripBase is already the open category, the tap does nothing.
        if (categorySlug != stripBase.slug) {
            onOpenCategory(
                stripBase.slug,
            )
        }
    }
}
