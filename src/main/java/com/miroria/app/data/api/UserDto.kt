/*
 * Describes a user record decoded with kotlinx.serialization. @SerialName maps snake_case JSON
 * keys to camelCase properties, and several number and flag fields use the custom serializers
 * FlexInt, FlexBool and FlexIntOrNull in place of the default ones.
 */
package com.miroria.app.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a JSON object missing any key still decodes. A missing id or
 * count becomes 0, a missing flag becomes false, and every other field, including the nested rank
 * and contributions, becomes null.
 */
@Serializable
data class UserDto(
    @Serializable(with = FlexInt::class) val id: Int = 0,
    val username: String? = null,
    @SerialName("full_name") val fullName: String? = null,
    val bio: String? = null,
    val avatar: String? = null,
    val cover: String? = null,
    val email: String? = null,
    val gsm: String? = null,
    val role: String? = null,
    @SerialName("is_verified") @Serializable(with = FlexBool::class) val isVerified: Boolean = false,
    @SerialName("neighborhood_id") @Serializable(with = FlexIntOrNull::class) val neighborhoodId: Int? = null,
    @SerialName("neighborhood_name") val neighborhoodName: String? = null,
    @SerialName("neighborhood_slug") val neighborhoodSlug: String? = null,
    val gender: String? = null,
    @SerialName("post_count") @Serializable(with = FlexInt::class) val postCount: Int = 0,
    @SerialName("profile_completed") @Serializable(with = FlexBool::class) val profileCompleted: Boolean = false,
    @SerialName("unread_notifications") @Serializable(with = FlexInt::class) val unreadNotifications: Int = 0,
    @SerialName("created_at") val createdAt: String? = null,
    val rank: RankDto? = null,
    val contributions: ContributionsDto? = null,
)
