package com.miroria.app.data.api

import kotlinx.serialization.Serializable

// ──────────────────────────────────────────────────────────────────────
//  /places/photo — mekâna fotoğraf ekleme yanıtı
//    { ok, added, message }
// ──────────────────────────────────────────────────────────────────────
@Serializable
data class AddPhotosResponse(
    @Serializable(with = FlexBool::class) val ok: Boolean = false,
    @Serializable(with = FlexInt::class) val added: Int = 0,
    val message: String? = null,
)
