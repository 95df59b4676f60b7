/*
 * Holds one category record decoded from JSON with kotlinx.serialization, mapping the snake_case
 * keys parent_id and place_count to camelCase properties.
 */
package com.miroria.app.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a JSON object without place_count still decodes, giving
 * placeCount 0.
 */
@Serializable
data class CategoryDto(
    @SerialName("id")
    @Serializable(with = FlexInt::class)
    val id: Int = 0,
    @SerialName("parent_id")
    @Serializable(with = FlexIntOrNull::class)
    val parentId: Int? = null,
    val name: String = "",
    val slug: String = "",
    val icon: String? = null,
    val color: String? = null,
    val description: String? = null,
    @SerialName("place_count")
    @Serializable(with = FlexInt::class)
    val placeCount: Int = 0,
)
