/*
 * Serializable email and password pair, encoded under keys named exactly after the properties.
 */
package com.miroria.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class RegisterBody(
    val email: String,
    val password: String
)
