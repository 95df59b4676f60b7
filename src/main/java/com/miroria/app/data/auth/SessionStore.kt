/*
 * Persists the auth token, the cached user as JSON and a pending push token in one preferences
 * DataStore, and exposes token and user as a Session flow. Each write goes through a single edit,
 * and each suspend read takes one snapshot with first().
 */
package com.miroria.app.data.auth

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.miroria.app.data.api.UserDto
import com.miroria.app.data.api.apiJson
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * DataStore-backed persistence for the session: the auth token plus the
 * cached user.
 */
class SessionStore(context: Context) {

    private val dataStore = context.applicationContext.sessionDataStore

    val session: Flow<Session> = dataStore.data
        .map { prefs ->
            val token = prefs[KEY_TOKEN]
            // A stored user that fails to decode becomes null instead of failing the flow, so the
            // token is still emitted.
            val user = prefs[KEY_USER]?.let {
                runCatching { apiJson.decodeFromString(UserDto.serializer(), it) }.getOrNull()
            }
            Session(token, user)
        }
        .distinctUntilChanged()

    suspend fun token(): String? = dataStore.data.first()[KEY_TOKEN]

    /**
     * Token and user are written in one edit, so collectors of session never see one without the
     * other.
     */
    suspend fun save(token: String, user: UserDto) {
        dataStore.edit { prefs ->
            prefs[KEY_TOKEN] = token
            prefs[KEY_USER] = apiJson.encodeToString(UserDto.serializer(), user)
        }
    }

    /**
     * Only the user changes; the token stays as saved.
     */
    suspend fun updateUser(user: UserDto) {
        dataStore.edit { prefs ->
            prefs[KEY_USER] = apiJson.encodeToString(UserDto.serializer(), user)
        }
    }

    suspend fun clear() {
        // Clears every key, including a pending push token.
        dataStore.edit { it.clear() }
    }

    // A push token stored until it can be registered.
    suspend fun pendingPushToken(): String? = dataStore.data.first()[KEY_PUSH]

    suspend fun setPendingPushToken(token: String) {
        dataStore.edit { prefs -> prefs[KEY_PUSH] = token }
    }

    suspend fun clearPendingPushToken() {
        dataStore.edit { prefs -> prefs.remove(KEY_PUSH) }
    }

    private companion object {
        val KEY_TOKEN = stringPreferencesKey("token")
        val KEY_USER = stringPreferencesKey("user")
        val KEY_PUSH = stringPreferencesKey("push_token")
    }
}
