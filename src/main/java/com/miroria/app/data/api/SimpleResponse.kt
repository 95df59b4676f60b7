/*
 * Decoded generic API reply; fields missing from the JSON keep their defaults, so a missing ok
 * reads false.
 */
package com.miroria.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class SimpleResponse(
    @Serializable(with = FlexBool::class) val ok: Boolean = false,
    val message: String? = null,
    val user: UserDto? = null,
    val avatar: String? = null,
    val cover: String? = null,
)
