/*
 * Serializable tag holding a name and slug, each decoding to empty when absent.
 */
package com.miroria.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class NeighTagDto(
    val name: String = "",
    val slug: String = "",
)
