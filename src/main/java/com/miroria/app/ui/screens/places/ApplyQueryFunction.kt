/*
 * Wraps PlacesViewModel.applyQuery as a no-argument function value for callers that expect () ->
 * Unit.
 */
package com.miroria.app.ui.screens.places

internal class ApplyQueryFunction(private val viewModel: PlacesViewModel) : () -> Unit {
    override fun invoke() = viewModel.applyQuery()
}
