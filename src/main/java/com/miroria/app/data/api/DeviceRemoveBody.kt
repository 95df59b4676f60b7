/*
 * Serializable body carrying just the token of a device to remove.
 */
package com.miroria.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class DeviceRemoveBody(val token: String)
