/*
 * Decodes an authentication reply from JSON; each field has a default, so missing keys become
 * false or null instead of failing decoding.
 */
package com.miroria.app.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AuthResponse(
    @Serializable(with = FlexBool::class) val ok: Boolean = false,
    val message: String? = null,
    val token: String? = null,
    val user: UserDto? = null,
    @SerialName("need_verify") @Serializable(with = FlexBool::class) val needVerify: Boolean = false,
    @SerialName("test_code") val testCode: String? = null,
)
