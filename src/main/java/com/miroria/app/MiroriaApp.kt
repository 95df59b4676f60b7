/*
 * Builds the AppContainer once at process start, then starts mirroring the session token into it
 * on an IO scope, creates the default notification channel, and reports the FCM device token to
 * the server. The container must exist before observeToken or the push registration use it.
 */
package com.miroria.app

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class MiroriaApp : Application() {

    /**
     * Assigned only in onCreate, so reading it earlier throws.
     */
    lateinit var container: AppContainer
        private set

    /**
     * SupervisorJob keeps one failed launch from cancelling the others.
     */
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onCreate() {
        super.onCreate()
        container = AppContainer(this)
        container.observeToken(appScope)
        ensureChannel()

        // At start, read the FCM device token and report it to the server.
        FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
            appScope.launch { container.auth.registerPushToken(token) }
        }
    }

    private fun ensureChannel() {
        // Without the system service no channel is created.
        val nm = getSystemService(NotificationManager::class.java) ?: return
        val channel = NotificationChannel(
            "miroria_default",
            getString(R.string.channel_default_name),
            NotificationManager.IMPORTANCE_DEFAULT,
        ).apply { description = getString(R.string.channel_default_desc) }
        // Calling this again with the same id does not create a second channel.
        nm.createNotificationChannel(channel)
    }
}
