package com.miroria.app.data.api

import kotlinx.serialization.Serializable

/**
 * One duty pharmacy of the day. Missing fields decode as empty strings, so the cards can show them
 * as they are.
 */
@Serializable
data class DutyPharmacyDto(
    val name: String = "",
    val phone: String = "",
    val address: String = "",
)
