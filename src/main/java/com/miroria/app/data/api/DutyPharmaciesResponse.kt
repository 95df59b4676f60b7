/*
 * Serializable response with ok, date and pharmacies; missing fields decode to false, null or
 * empty.
 */
package com.miroria.app.data.api

import kotlinx.serialization.Serializable

@Serializable
data class DutyPharmaciesResponse(
    @Serializable(with = FlexBool::class) val ok: Boolean = false,
    val date: String? = null,
    val pharmacies: List<DutyPharmacyDto> = emptyList(),
)
