package com.miroria.app.ui.screens.places

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.miroria.app.data.api.CategoryDto

/**
 * The "All" chip. Tapping it opens stripBase unless that category is already open.
 */
@Suppress("ktlint:standard:function-naming", "FunctionName")
internal class AllCategoryChipItem(
    private val parent: CategoryDto?,
    private val categorySlug: String,
    private val stripBase: CategoryDto,
    private val onOpenCategory: (String) -> Unit,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override operator fun invoke(
        scope: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        if (changed and 0x11 == 0x10 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    344110991,
                    changed,
                    -1,
                    "com.miroria.app.ui.screens.places.PlacesScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (PlacesScreen.kt:199)",
                )
            }
            // "All" is active while no parent category is selected
            val active = parent == null
            composer.startReplaceGroup(-1442894954)
            // parent is not checked here because it only sets the active flag, and that flag is
            // recomputed on every pass rather than stored.
            val invalid =
                composer.changed(categorySlug) or composer.changed(stripBase) or composer.changed(onOpenCategory)
            val remembered = composer.rememberedValue()
            val onClick: () -> Unit =
                if (invalid || remembered === Composer.Empty) {
                    val created: () -> Unit = {
                        selectCategory(
                            categorySlug,
                            stripBase,
                            onOpenCategory,
                        )
                    }
                    composer.updateRememberedValue(created)
                    created
                } else {
                    @Suppress("UNCHECKED_CAST")
                    remembered as () -> Unit
                }
            composer.endReplaceGroup()
            // This chip shows no count and no icon.
            CategoryChip(
                "Tümü",
                null,
                null,
                active,
                onClick,
                composer,
                0x1b6,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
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
