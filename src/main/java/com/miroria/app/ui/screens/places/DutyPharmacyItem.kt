package com.miroria.app.ui.screens.places

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.miroria.app.ui.components.DutyPharmacyCard

/**
 * Item content for the duty pharmacy card. It reads the state during composition, so a new
 * pharmacy list recomposes this item without rebuilding the object.
 */
@Suppress("FunctionName")
internal class DutyPharmacyItem(
    private val uiDelegate: State<PlacesUiState>,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override operator fun invoke(
        scope: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        // With no inputs of its own to compare, only the incoming flags and the composer decide
        // whether the card is skipped.
        if (changed and 0x11 == 0x10 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1077816081,
                    changed,
                    -1,
                    "com.miroria.app.ui.screens.places.PlacesScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (PlacesScreen.kt:167)",
                )
            }
            DutyPharmacyCard(
                uiDelegate.value.dutyPharmacies,
                null,
                composer,
                0, 2,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
