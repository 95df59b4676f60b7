/*
 * Adapts PlacesViewModel.setNeighborhood to an (Int?) -> Unit callback and passes a null id
 * through unchanged.
 */
package com.miroria.app.ui.screens.places

internal class SetNeighborhoodFunction(private val viewModel: PlacesViewModel) : (Int?) -> Unit {
    override fun invoke(id: Int?) = viewModel.setNeighborhood(id)
}
