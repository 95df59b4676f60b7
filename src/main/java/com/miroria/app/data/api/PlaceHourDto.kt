/*
 * Decodes one day's opening hours from snake_case JSON keys, passing the day and closed flag
 * through FlexInt and FlexBool, and missing keys take the defaults.
 */
package com.miroria.app.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PlaceHourDto(
    @SerialName("day_of_week") @Serializable(with = FlexInt::class) val dayOfWeek: Int = 0,
    @SerialName("opens_at") val opensAt: String? = null,
    @SerialName("closes_at") val closesAt: String? = null,
    @SerialName("is_closed") @Serializable(with = FlexBool::class) val isClosed: Boolean = false,
)
