/*
 * Holds a decoded reply with an optional user; absent fields default to false or null.
 */
package com.miroria.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class MeResponse(
    @Serializable(with = FlexBool::class) val ok: Boolean = false,
    val user: UserDto? = null,
    val message: String? = null
)
