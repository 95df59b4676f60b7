/*
 * Holds one post record decoded from JSON with kotlinx.serialization, using SerialName to map
 * snake_case keys onto Kotlin properties. Numeric and boolean fields go through the FlexInt,
 * FlexBool and FlexDoubleOrNull serializers instead of the built-in ones. Every property has a
 * default, so a missing key gives that default rather than a decoding error.
 */
package com.miroria.app.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key "liked" lands in likedByMe. A missing id or count decodes to 0, and a missing rank
 * gives level 1 of 6. Only lat and lng stay null when absent, so a post without coordinates is not
 * mistaken for one at 0.0, 0.0.
 */
@Serializable
data class PostDto(
    @Serializable(with = FlexInt::class) val id: Int = 0,
    @SerialName("user_id") @Serializable(with = FlexInt::class) val userId: Int = 0,
    val content: String? = null,
    val username: String? = null,
    @SerialName("full_name") val fullName: String? = null,
    val avatar: String? = null,
    val role: String? = null,
    @SerialName("is_verified") @Serializable(with = FlexBool::class) val isVerified: Boolean = false,
    @SerialName("like_count") @Serializable(with = FlexInt::class) val likeCount: Int = 0,
    @SerialName("reply_count") @Serializable(with = FlexInt::class) val replyCount: Int = 0,
    @SerialName("liked") @Serializable(with = FlexBool::class) val likedByMe: Boolean = false,
    @SerialName("neighborhood_name") val neighborhoodName: String? = null,
    @SerialName("neighborhood_slug") val neighborhoodSlug: String? = null,
    @SerialName("neigh_tags") val neighTags: List<NeighTagDto> = emptyList(),
    @SerialName("place_name") val placeName: String? = null,
    @SerialName("place_slug") val placeSlug: String? = null,
    // Yanıt gönderisiyse, kime cevap verildiği.
    @SerialName("reply_to_username") val replyToUsername: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
    // Gönderiye ait medya URL'leri listesi.
    val media: List<String> = emptyList(),
    @Serializable(with = FlexDoubleOrNull::class) val lat: Double? = null,
    @Serializable(with = FlexDoubleOrNull::class) val lng: Double? = null,
    // Rütbe alanları.
    @SerialName("rank_name") val rankName: String? = null,
    @SerialName("rank_slug") val rankSlug: String? = null,
    @SerialName("rank_color") val rankColor: String? = null,
    @SerialName("rank_level") @Serializable(with = FlexInt::class) val rankLevel: Int = 1,
    // Toplam rütbe sayısı; alan gelmezse varsayılan 6.
    @SerialName("rank_total") @Serializable(with = FlexInt::class) val rankTotal: Int = 6,
)
