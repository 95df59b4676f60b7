package com.miroria.app.data.auth

import com.miroria.app.data.api.UserDto

/** Sonuç sarıcısı — durum (kod doğrulama / başarı). */
data class AuthResult(
    val ok: Boolean,
    val message: String? = null,
    val needVerify: Boolean = false,
    val testCode: String? = null,
    val user: UserDto? = null,
)
