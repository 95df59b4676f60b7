/*
 * Serializable email, code and password triple, encoded under keys matching the property names.
 */
package com.miroria.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ResetBody(
    val email: String,
    val code: String,
    val password: String
)
