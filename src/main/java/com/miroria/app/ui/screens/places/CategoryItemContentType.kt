/*
 * Turns a per-category content-type function into the index-based form that lazy items expect,
 * reading items at that position.
 */
package com.miroria.app.ui.screens.places

import com.miroria.app.data.api.CategoryDto

class CategoryItemContentType(
    private val contentType: (CategoryDto) -> Any?,
    private val items: List<CategoryDto>,
) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
