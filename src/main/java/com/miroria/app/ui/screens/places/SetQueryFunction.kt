/*
 * Adapts PlacesViewModel.setQuery to a (String) -> Unit callback and forwards each query string as
 * given.
 */
package com.miroria.app.ui.screens.places

internal class SetQueryFunction(private val viewModel: PlacesViewModel) : (String) -> Unit {
    override fun invoke(query: String) = viewModel.setQuery(query)
}
