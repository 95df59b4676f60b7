/*
 * Click action for a category chip that opens the tapped category by slug.
 */
package com.miroria.app.ui.screens.places

import com.miroria.app.data.api.CategoryDto

internal class CategorySelectAction(
    private val cat: CategoryDto,
    private val categorySlug: String,
    private val onOpenCategory: (String) -> Unit,
) : Function0<Unit> {
    override operator fun invoke() {
        // Tapping the category that is already open does nothing, which avoids a repeat
        // navigation.
        if (cat.slug != categorySlug) {
            onOpenCategory(cat.slug)
        }
    }
}
