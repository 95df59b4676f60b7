/*
 * Holds one place record decoded from JSON with kotlinx.serialization, mapping snake_case keys to
 * properties and routing numeric and boolean fields through the Flex serializers. Every property
 * has a default, so a missing key yields zero, an empty string or list, null, or the given flag.
 * Three computed properties choose between the app's own review figures and the Google ones for
 * display.
 */
package com.miroria.app.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Nested hours, features, reviews, photos and posts default to empty lists, and isApproved
 * defaults to true when the key is absent.
 */
@Serializable
data class PlaceDto(
    @Serializable(with = FlexInt::class) val id: Int = 0,
    val name: String = "",
    val slug: String = "",
    val summary: String? = null,
    val description: String? = null,
    val address: String? = null,
    val phone: String? = null,
    val mobile: String? = null,
    val website: String? = null,
    val instagram: String? = null,
    @SerialName("price_level") @Serializable(with = FlexIntOrNull::class) val priceLevel: Int? = null,
    @SerialName("cover_photo") val coverPhoto: String? = null,
    @SerialName("avg_rating") @Serializable(with = FlexDoubleOrNull::class) val avgRating: Double? = null,
    @SerialName("review_count") @Serializable(with = FlexInt::class) val reviewCount: Int = 0,
    @SerialName("view_count") @Serializable(with = FlexInt::class) val viewCount: Int = 0,
    @SerialName("google_rating") @Serializable(with = FlexDoubleOrNull::class) val googleRating: Double? = null,
    @SerialName("google_review_count") @Serializable(with = FlexIntOrNull::class) val googleReviewCount: Int? = null,
    @SerialName("google_url") val googleUrl: String? = null,
    @SerialName("is_featured") @Serializable(with = FlexBool::class) val isFeatured: Boolean = false,
    @SerialName("is_approved") @Serializable(with = FlexBool::class) val isApproved: Boolean = true,
    @SerialName("owner_id") @Serializable(with = FlexIntOrNull::class) val ownerId: Int? = null,
    @SerialName("category_name") val categoryName: String? = null,
    @SerialName("category_slug") val categorySlug: String? = null,
    @SerialName("category_color") val categoryColor: String? = null,
    @SerialName("neighborhood_name") val neighborhoodName: String? = null,
    @Serializable(with = FlexDoubleOrNull::class) val latitude: Double? = null,
    @Serializable(with = FlexDoubleOrNull::class) val longitude: Double? = null,
    val hours: List<PlaceHourDto> = emptyList(),
    val features: List<PlaceFeatureDto> = emptyList(),
    val reviews: List<PlaceReviewDto> = emptyList(),
    val photos: List<String> = emptyList(),
    val posts: List<PostDto> = emptyList(),
) {
    /** veritabanındaki puan → yoksa google puanı */
    val displayRating: Double? get() = if (reviewCount > 0 && (avgRating ?: 0.0) > 0) avgRating else googleRating
    // Uses the local count whenever it is positive, otherwise the Google count, with 0 when that
    // is null; for example, reviewCount 0 and googleReviewCount 12 give 12.
    val displayReviewCount: Int get() = if (reviewCount > 0) reviewCount else (googleReviewCount ?: 0)
    // True only when there are no local reviews and a Google rating is present; it does not look
    // at avgRating.
    val ratingFromGoogle: Boolean get() = reviewCount == 0 && googleRating != null
}
