/*
 * Serializable request body carrying a device token, with platform defaulting to android.
 */
package com.miroria.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class DeviceBody(
    val platform: String = "android",
    val token: String
)
