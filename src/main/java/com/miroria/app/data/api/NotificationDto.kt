/*
 * Describes one notification as decoded from JSON by kotlinx.serialization, mapping snake_case
 * keys to camelCase properties and passing id, read state and linked ids through the Flex
 * serializers.
 */
package com.miroria.app.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a missing key decodes to 0, an empty string, false or null
 * rather than failing; id stays a non-null Int, while post and place ids may be null.
 */
@Serializable
data class NotificationDto(
    @Serializable(with = FlexInt::class) val id: Int = 0,
    val type: String = "",
    val message: String? = null,
    @SerialName("is_read") @Serializable(with = FlexBool::class) val isRead: Boolean = false,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("actor_name") val actorName: String? = null,
    @SerialName("actor_username") val actorUsername: String? = null,
    @SerialName("post_id") @Serializable(with = FlexIntOrNull::class) val postId: Int? = null,
    @SerialName("place_id") @Serializable(with = FlexIntOrNull::class) val placeId: Int? = null,
    @SerialName("place_slug") val placeSlug: String? = null,
    @SerialName("place_name") val placeName: String? = null,
    @SerialName("post_content") val postContent: String? = null,
)
