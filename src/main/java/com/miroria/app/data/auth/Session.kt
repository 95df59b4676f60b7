package com.miroria.app.data.auth

import com.miroria.app.data.api.UserDto

/** Giriş durumu — token + kullanıcı. Kurulum gerek mi? */
data class Session(
    val token: String? = null,
    val user: UserDto? = null,
) {
    val isLoggedIn: Boolean get() = !token.isNullOrBlank()
    /**
     * A missing user also needs setup; a blank token never does.
     */
    val needsSetup: Boolean get() = isLoggedIn && (user == null || !user.profileCompleted)
}
