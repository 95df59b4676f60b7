/*
 * Serializable neighborhood record whose fields all have defaults, so missing keys decode as zero,
 * empty or null; postCount is read from "post_count".
 */
package com.miroria.app.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class NeighborhoodDto(
    @Serializable(with = FlexInt::class) val id: Int = 0,
    val name: String = "",
    val slug: String = "",
    val type: String? = null,
    val city: String = "",
    @Serializable(with = FlexInt::class)
    @SerialName("post_count") val postCount: Int = 0,
)
