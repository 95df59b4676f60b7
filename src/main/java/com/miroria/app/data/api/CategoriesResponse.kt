/*
 * Decodes a category list reply; missing keys become false and an empty list.
 */
package com.miroria.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class CategoriesResponse(
    @Serializable(with = FlexBool::class) val ok: Boolean = false,
    val categories: List<CategoryDto> = emptyList(),
)
