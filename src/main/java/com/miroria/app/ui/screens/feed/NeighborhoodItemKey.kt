package com.miroria.app.ui.screens.feed

import com.miroria.app.data.api.NeighborhoodDto

/**
 * Looks up the key of the neighborhood at a given index of the chip list.
 */
internal class NeighborhoodItemKey(
    private val key: (NeighborhoodDto) -> Any,
    private val items: List<NeighborhoodDto>,
) : (Int) -> Any? {
    /**
     * index must lie within items; the key function's Any return type rules out null keys.
     */
    override fun invoke(index: Int): Any? =
        key(items[index])
}
