package com.miroria.app.ui.screens.feed

import com.miroria.app.data.api.NeighborhoodDto

/**
 * Looks up the content type of the neighborhood at a given index of the chip list.
 */
internal class NeighborhoodItemContentType(
    private val contentType: (NeighborhoodDto) -> Any?,
    private val items: List<NeighborhoodDto>,
) : (Int) -> Any? {
    /**
     * index must lie within items, or the list access throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? =
        contentType(items[index])
}
