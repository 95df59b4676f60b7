package com.miroria.app

import android.content.Context
import com.miroria.app.data.api.ApiService
import com.miroria.app.data.api.buildApiService
import com.miroria.app.data.api.buildOkHttp
import com.miroria.app.data.auth.AuthRepository
import com.miroria.app.data.auth.SessionStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import java.util.concurrent.atomic.AtomicReference

/**
 * Manual dependency injection (service locator). Holds the API, the session and the AuthRepository.
 */
class AppContainer(app: MiroriaApp) {
    val appContext: Context = app.applicationContext
    val session = SessionStore(app)

    // Synchronous mirror of the token for the OkHttp client.
    internal val tokenRef = AtomicReference<String?>(runBlocking { session.token() })
    private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val client: OkHttpClient = buildOkHttp(
        // Right after a login the mirror may not have caught up yet; the stored token is read then.
        tokenProvider = { tokenRef.get() ?: runBlocking { session.token() } },
        // Invalid token: clear the mirror and clear the session only once.
        onUnauthorized = {
            if (tokenRef.getAndSet(null) != null) {
                // onUnauthorized is not suspending, so the clear is launched; getAndSet means only the
                // first of several concurrent failures triggers it.
                ioScope.launch { session.clear() }
            }
        },
    )
    val api: ApiService = buildApiService(client)
    val auth: AuthRepository = AuthRepository(api, session)

    fun observeToken(scope: CoroutineScope) {
        // Keeps tokenRef in step with the stored session while scope lives; before this runs,
        // requests use the token read at construction.
        scope.launch { session.session.collect { tokenRef.set(it.token) } }
    }
}
