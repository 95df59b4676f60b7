/*
 * Holds a decoded notifications reply; missing fields default to false and an empty list, with ok
 * read through FlexBool.
 */
package com.miroria.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class NotificationsResponse(
    @Serializable(with = FlexBool::class)
    val ok: Boolean = false,
    val notifications: List<NotificationDto> = emptyList(),
)
