/*
 * Serializable request body pairing an email and password, platform defaulting to android.
 */
package com.miroria.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class EmailPasswordBody(val email: String, val password: String, val platform: String = "android")
