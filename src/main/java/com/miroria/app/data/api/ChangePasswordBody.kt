/*
 * Request body for a password change, serialized to JSON with keys current_password, password and
 * password_confirm; none has a default.
 */
package com.miroria.app.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChangePasswordBody(
    @SerialName("current_password")
    val currentPassword: String,
    val password: String,
    @SerialName("password_confirm")
    val passwordConfirm: String,
)
