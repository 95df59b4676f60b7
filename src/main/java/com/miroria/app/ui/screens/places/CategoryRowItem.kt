package com.miroria.app.ui.screens.places

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.unit.Dp
import com.miroria.app.data.api.CategoryDto

/**
 * Horizontal strip of chips, one for each entry in mains. The row holds only the chips built from
 * mains.
 */
@Suppress("ktlint:standard:function-naming", "FunctionName")
internal class CategoryRowItem(
    private val mains: List<CategoryDto>,
    private val stripBase: CategoryDto?,
    private val categorySlug: String,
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
                    -2142783312,
                    changed,
                    -1,
                    "com.miroria.app.ui.screens.places.PlacesScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (PlacesScreen.kt:173)",
                )
            }
            // Chips sit 8 dp apart.
            val horizontalArrangement = Arrangement.spacedBy(Dp(8f))
            composer.startReplaceGroup(1607936656)
            // mains is compared by identity, not by content. The other three inputs are compared
            // by value. Any difference rebuilds the list builder.
            val invalid =
                composer.changedInstance(mains) or composer.changed(stripBase) or
                    composer.changed(categorySlug) or composer.changed(onOpenCategory)
            val remembered = composer.rememberedValue()
            val content: LazyListScope.() -> Unit =
                if (invalid || remembered === Composer.Empty) {
                    // Keys come from each category's id, so a chip keeps its item state when mains
                    // is reordered.
                    val created: LazyListScope.() -> Unit = {
                        items(
                            mains.size,
                            ItemKeyLambda({ it.id }, mains),
                            ItemContentTypeLambda(NullContentType, mains),
                            composableLambdaInstance(
                                -632812321,
                                true,
                                CategoryChipItem(mains, stripBase, categorySlug, onOpenCategory),
                            ),
                        )
                    }
                    composer.updateRememberedValue(created)
                    created
                } else {
                    @Suppress("UNCHECKED_CAST")
                    remembered as LazyListScope.() -> Unit
                }
            composer.endReplaceGroup()
            LazyRow(
                null,
                null,
                null,
                false,
                horizontalArrangement,
                null,
                null,
                false,
                content,
                composer,
                0x6000,
                0xef,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
