/*
 * Shows the duty pharmacy card as one item of the places list, fed from the screen's shared UI
 * state.
 */
package com.miroria.app.ui.screens.places

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.miroria.app.ui.components.DutyPharmacyCard

internal class DutyPharmacyItem(
    private val uiState: State<PlacesUiState>,
) {
    @Composable
    operator fun invoke(
        @Suppress("UNUSED_PARAMETER") scope: LazyItemScope,
    ) {
        // Reading value inside composition makes this item recompose whenever the state's pharmacy
        // list changes.
        DutyPharmacyCard(uiState.value.dutyPharmacies)
    }
}
