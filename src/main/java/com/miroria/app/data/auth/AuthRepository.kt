/*
 * Wraps the auth API in suspend calls that never throw, turning each response or exception into an
 * AuthResult with a message the user can read. A successful login or email verification saves the
 * token and user in SessionStore, then sends any saved push token to the server. Profile calls
 * update the stored user. Error bodies are decoded as AuthResponse where possible, and human()
 * picks a message from the server's reply, then from the exception, then a fixed fallback text.
 */
package com.miroria.app.data.auth

import com.miroria.app.data.api.ApiService
import com.miroria.app.data.api.AuthResponse
import com.miroria.app.data.api.DeviceBody
import com.miroria.app.data.api.DeviceRemoveBody
import com.miroria.app.data.api.EmailPasswordBody
import com.miroria.app.data.api.ForgotBody
import com.miroria.app.data.api.ProfileUpdateBody
import com.miroria.app.data.api.RegisterBody
import com.miroria.app.data.api.ResetBody
import com.miroria.app.data.api.UserDto
import com.miroria.app.data.api.VerifyBody
import com.miroria.app.data.api.apiJson
import retrofit2.HttpException

class AuthRepository(
    private val api: ApiService,
    private val session: SessionStore,
) {

    suspend fun login(email: String, password: String): AuthResult = try {
        val res = api.login(EmailPasswordBody(email.trim(), password))
        // On a non-2xx response body() is null, so the error body is decoded instead. An empty
        // error body gives AuthResponse(false), which leads to the default failure message.
        val body = res.body() ?: parseError(res.errorBody()?.string())
        // Success needs four things: HTTP success, the ok flag, a non-blank token and a user. A
        // 200 reply with ok=false still takes the failure branch, which passes needVerify and
        // testCode on to the caller.
        if (res.isSuccessful && body.ok && !body.token.isNullOrBlank() && body.user != null) {
            session.save(body.token, body.user)
            // Runs only after the session is saved. Any failure inside it is swallowed, so the
            // login still reports success.
            flushPendingPushToken()
            AuthResult(true, user = body.user)
        } else {
            AuthResult(false, body.message ?: "Giriş başarısız.", needVerify = body.needVerify, testCode = body.testCode)
        }
    } catch (e: Exception) {
        AuthResult(false, human(e))
    }

    suspend fun register(email: String, password: String): AuthResult = try {
        val body = api.register(RegisterBody(email.trim(), password))
        // Nothing is stored in the session here, so registering does not sign the user in.
        AuthResult(body.ok, body.message, testCode = body.testCode)
    } catch (e: Exception) {
        AuthResult(false, human(e))
    }

    suspend fun verify(email: String, code: String): AuthResult = try {
        val body = api.verifyEmail(VerifyBody(email.trim(), code.trim()))
        if (body.ok && !body.token.isNullOrBlank() && body.user != null) {
            session.save(body.token, body.user)
            flushPendingPushToken()
            AuthResult(true, user = body.user)
        } else AuthResult(false, body.message ?: "Kod doğrulanamadı.")
    } catch (e: Exception) {
        AuthResult(false, human(e))
    }

    suspend fun forgot(email: String): AuthResult = try {
        val body = api.forgot(ForgotBody(email.trim()))
        AuthResult(body.ok, body.message, testCode = body.testCode)
    } catch (e: Exception) {
        AuthResult(false, human(e))
    }

    suspend fun reset(email: String, code: String, password: String): AuthResult = try {
        val body = api.reset(ResetBody(email.trim(), code.trim(), password))
        AuthResult(body.ok, body.message)
    } catch (e: Exception) {
        AuthResult(false, human(e))
    }

    suspend fun refreshMe(): UserDto? = try {
        val me = api.me().user
        // If the server returns no user, the stored user stays as it was. Any exception returns
        // null instead of an error.
        if (me != null) session.updateUser(me)
        me
    } catch (_: Exception) {
        null
    }

    suspend fun completeProfile(
        username: String,
        fullName: String,
        gender: String,
        neighborhoodId: Int,
    ): AuthResult = try {
        val body = api.updateProfile(
            ProfileUpdateBody(
                username = username.trim(),
                fullName = fullName.trim(),
                neighborhoodId = neighborhoodId,
                gender = gender,
            ),
        )
        if (!body.ok) {
            AuthResult(false, body.message ?: "Profil kaydedilemedi.")
        } else {
            // If the update reply carries no user, a second request fetches it. If that request
            // throws, the catch turns the whole result into a failure.
            val user = body.user ?: api.me().user
            if (user != null) session.updateUser(user)
            AuthResult(true, body.message, user = user)
        }
    } catch (e: Exception) {
        AuthResult(false, human(e))
    }

    suspend fun logout() {
        // Read before session.clear(). Any failure from either call is swallowed, so the server
        // logout still runs and the local session is always cleared.
        val push = session.pendingPushToken()
        if (!push.isNullOrBlank()) runCatching { api.removeDevice(DeviceRemoveBody(push)) }
        runCatching { api.logout() }
        session.clear()
    }

    suspend fun registerPushToken(token: String) {
        // The token is stored first, even when signed out, so flushPendingPushToken can send it
        // after the next login or verify.
        session.setPendingPushToken(token)
        if (session.token().isNullOrBlank()) return
        runCatching { api.registerDevice(DeviceBody(token = token)) }
    }

    private suspend fun flushPendingPushToken() {
        // A null or blank saved token sends nothing, and registration errors are ignored.
        val tok = session.pendingPushToken() ?: return
        if (tok.isBlank()) return
        runCatching { api.registerDevice(DeviceBody(token = tok)) }
    }

    /**
     * Null or blank input gives AuthResponse(false). Text that does not decode as AuthResponse
     * becomes the message, cut to 200 characters, so a 500-character HTML page keeps only its
     * first 200.
     */
    private fun parseError(raw: String?): AuthResponse =
        if (raw.isNullOrBlank()) AuthResponse(false)
        else runCatching { apiJson.decodeFromString(AuthResponse.serializer(), raw) }
            .getOrElse { AuthResponse(false, raw.take(200)) }

    /**
     * For an HttpException the server's message comes first. A blank message falls through to the
     * exception text and then to the fixed connection-error text.
     */
    private fun human(e: Exception): String = when (e) {
        is HttpException -> parseError(e.response()?.errorBody()?.string()).message
            ?.takeIf { it.isNotBlank() }
            ?: e.message?.takeIf { it.isNotBlank() } ?: "Bağlantı hatası. Tekrar dene."
        else -> e.message?.takeIf { it.isNotBlank() } ?: "Bağlantı hatası. Tekrar dene."
    }
}
