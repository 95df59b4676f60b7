/*
 * Names the rank that follows, nested as next inside RankDto.
 */
package com.miroria.app.data.api

import kotlinx.serialization.Serializable

/**
 * Both fields default to empty strings when their keys are absent.
 */
@Serializable
data class RankNextDto(
    val slug: String = "",
    val name: String = "",
)
