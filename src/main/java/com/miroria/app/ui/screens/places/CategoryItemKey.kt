/*
 * Turns a per-category key function into the index-based form that lazy items expect; index must
 * lie within items.
 */
package com.miroria.app.ui.screens.places

import com.miroria.app.data.api.CategoryDto

class CategoryItemKey(
    private val key: (CategoryDto) -> Any,
    private val items: List<CategoryDto>,
) : Function1<Int, Any> {
    override operator fun invoke(index: Int): Any = key.invoke(items[index])
}
