/*
 * Checks the app's start: while the Compose clock is stopped the brand text shows and the login
 * text does not; after 2 seconds of virtual time the login screen appears, the default
 * notification channel exists with its resource name, and the activity's last permission request
 * asked for notifications alone.
 */
package com.miroria.app

import android.Manifest
import android.app.NotificationManager
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Start: the brand screen, then the login screen; the notification channel; the permission request. */
@RunWith(MiroriaTestRunner::class)
class StartTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun brandScreenThenLogin() {
        // Freezing the virtual clock keeps the brand screen from passing before the first two
        // checks run.
        rule.mainClock.autoAdvance = false
        assertTrue(rule.hasText("burda"))
        assertFalse(rule.hasText("Giriş yap"))
        rule.mainClock.advanceTimeBy(2_000)
        rule.mainClock.autoAdvance = true
        rule.waitForText("Tekrar hoş geldin")

        val channel = app.getSystemService(NotificationManager::class.java)!!.getNotificationChannel("miroria_default")
        assertEquals(app.getString(R.string.channel_default_name), channel.name)
        // single() throws unless that request held exactly one permission.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(rule.activity).lastRequestedPermission.requestedPermissions.single())
    }
}
