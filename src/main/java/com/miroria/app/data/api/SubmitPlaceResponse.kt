/*
 * Decoded reply to a place submission; fields the server omits keep their defaults, leaving id and
 * slug null and ok false.
 */
package com.miroria.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class SubmitPlaceResponse(
    @Serializable(with = FlexBool::class) val ok: Boolean = false,
    @Serializable(with = FlexIntOrNull::class) val id: Int? = null,
    val slug: String? = null,
    val message: String? = null,
)
