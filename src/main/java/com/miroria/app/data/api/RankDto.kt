/*
 * Describes a rank decoded with kotlinx.serialization, with numeric counters and an optional next
 * rank.
 */
package com.miroria.app.data.api

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so JSON lacking a key still decodes; the four counters are read
 * through FlexInt.
 */
@Serializable
data class RankDto(
    val slug: String = "",
    val name: String = "",
    val color: String? = null,
    val blurb: String? = null,
    @Serializable(with = FlexInt::class) val points: Int = 0,
    @Serializable(with = FlexInt::class) val level: Int = 1,
    @Serializable(with = FlexInt::class) val total: Int = 6,
    @Serializable(with = FlexInt::class) val progress: Int = 0,
    val next: RankNextDto? = null,
)
