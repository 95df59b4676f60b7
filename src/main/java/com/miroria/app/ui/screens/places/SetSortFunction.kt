/*
 * Adapts PlacesViewModel.setSort to a (String) -> Unit callback and forwards the sort string
 * without checking it.
 */
package com.miroria.app.ui.screens.places

internal class SetSortFunction(private val viewModel: PlacesViewModel) : (String) -> Unit {
    override fun invoke(s: String) = viewModel.setSort(s)
}
