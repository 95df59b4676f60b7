package com.miroria.app.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A user's activity counts.
 * Every count goes through FlexInt.
 */
@Serializable
data class ContributionsDto(
    @Serializable(with = FlexInt::class) val posts: Int = 0,
    @Serializable(with = FlexInt::class) val replies: Int = 0,
    @SerialName("likes_given") @Serializable(with = FlexInt::class) val likesGiven: Int = 0,
    @SerialName("likes_received") @Serializable(with = FlexInt::class) val likesReceived: Int = 0,
    @Serializable(with = FlexInt::class) val reviews: Int = 0,
    @SerialName("place_photos") @Serializable(with = FlexInt::class) val placePhotos: Int = 0,
    @SerialName("places_added") @Serializable(with = FlexInt::class) val placesAdded: Int = 0,
    @SerialName("places_pending") @Serializable(with = FlexInt::class) val placesPending: Int = 0,
)
