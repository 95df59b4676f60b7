/*
 * Serializable body pairing an email with a code; platform defaults to "android".
 */
package com.miroria.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class VerifyBody(
    val email: String,
    val code: String,
    val platform: String = "android",
)
