package com.miroria.app.ui.screens.places

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.miroria.app.data.api.CategoryDto

/**
 * Content for the chip at one index. items must be the same list whose size was given to the lazy
 * row.
 */
@Suppress("FunctionName")
class CategoryChipItem(
    private val items: List<CategoryDto>,
    private val stripBase: CategoryDto?,
    private val categorySlug: String,
    private val onOpenCategory: (String) -> Unit,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override operator fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        var dirty = changed
        if (dirty and 0x6 == 0) {
            dirty = dirty or (if (composer.changed(scope)) 0x4 else 0x2)
        }
        // Index is compared like scope: 0x20 when it changed, 0x10 when it stayed the same.
        if (dirty and 0x30 == 0) {
            dirty = dirty or (if (composer.changed(index)) 0x20 else 0x10)
        }
        // Skip only when both scope and index are reported unchanged and the composer allows
        // skipping.
        if (dirty and 0x93 == 0x92 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)",
                )
            }
            val c = items[index]
            composer.startReplaceGroup(-1781474973)
            val icon =
                rememberComposableLambda(
                    -1000085274,
                    true,
                    CategoryIconItem(c, stripBase),
                    composer,
                    54,
                )
            // A chip is active when its slug matches stripBase. With no stripBase, no chip is
            // active.
            val active = c.slug == stripBase?.slug
            composer.startReplaceGroup(-1442918742)
            // The click action is rebuilt when the category, the open slug or the callback
            // changes. Otherwise the stored one is reused.
            val invalid =
                composer.changed(c) or composer.changed(categorySlug) or composer.changed(onOpenCategory)
            val remembered = composer.rememberedValue()
            val onClick: () -> Unit =
                if (invalid || remembered === Composer.Empty) {
                    val created = CategorySelectAction(c, categorySlug, onOpenCategory)
                    composer.updateRememberedValue(created)
                    created
                } else {
                    @Suppress("UNCHECKED_CAST")
                    remembered as () -> Unit
                }
            composer.endReplaceGroup()
            CategoryChip(
                c.name,
                c.placeCount,
                icon,
                active,
                onClick,
                composer,
                0x180,
            )
            // Closes the group opened before the icon, so every start has a matching end on the
            // drawing path.
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
