/*
 * Models the neighborhoods API response, decoding ok and the post count through the FlexBool and
 * FlexInt serializers.
 */
package com.miroria.app.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent fields decode to defaults: ok false, count zero, and an empty neighborhood list.
 */
@Serializable
data class NeighborhoodsResponse(
    @Serializable(with = FlexBool::class)
    val ok: Boolean = false,
    @SerialName("urla_post_count")
    @Serializable(with = FlexInt::class)
    val urlaPostCount: Int = 0,
    val neighborhoods: List<NeighborhoodDto> = emptyList()
)
