/*
 * Turns any failure into a user-facing Turkish message: HTTP errors first try the server's JSON
 * message, then a per-status text, IOExceptions get a connectivity text, and anything else gets
 * its own non-blank message or the fallback.
 */
package com.miroria.app.data.api

import java.io.IOException

import retrofit2.HttpException

// ──────────────────────────────────────────────────────────────────────
//  Hata mesajı çıkarıcı — sunucu hatasını sade Türkçeye çevirir
// ──────────────────────────────────────────────────────────────────────
fun Throwable.userMessage(fallback: String = "Bağlantı hatası. Tekrar dene."): String {
    // HTTP hatalarında sunucunun gönderdiği { "message": ... } gövdesini oku
    if (this is HttpException) {
        // A failed read counts as no body instead of throwing.
        val body = runCatching { response()?.errorBody()?.string() }.getOrNull()
        if (!body.isNullOrBlank()) {
            // A body that is not JSON, or has no message, falls through, so a 404 HTML page yields
            // the not-found text.
            val msg = runCatching { apiJson.decodeFromString(SimpleResponse.serializer(), body).message }.getOrNull()
            if (!msg.isNullOrBlank()) return msg
        }
        return when (code()) {
            401 -> "Oturumun sona erdi. Yeniden giriş yap."
            403 -> "Bu işlem için yetkin yok."
            404 -> "İçerik bulunamadı."
            in 500..599 -> "Sunucuda bir sorun oluştu. Birazdan tekrar dene."
            else -> fallback
        }
    }
    if (this is IOException) return "İnternete bağlanılamadı. Bağlantını kontrol et."
    return message?.takeIf { it.isNotBlank() } ?: fallback
}
