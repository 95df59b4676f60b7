/*
 * Hosts the app's only Compose screen. It picks one of four stages from two inputs, the session
 * flow and a splash timer, and crossfades between the stages. On creation it asks for notification
 * permission where needed and reads an optional post id from the launch intent. Only then does it
 * set the content. The brand stage stays until the 1.6-second delay has passed and a first session
 * has arrived. After that, the stage follows the session's login and setup flags.
 */
package com.miroria.app

import android.Manifest
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.miroria.app.data.auth.Session
import com.miroria.app.ui.components.BrandLogo
import com.miroria.app.ui.navigation.AuthNav
import com.miroria.app.ui.navigation.MainNav
import com.miroria.app.ui.navigation.SetupNav
import com.miroria.app.ui.theme.MiroriaTheme
import com.miroria.app.ui.theme.white
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest

class MainActivity : ComponentActivity() {

    // The permission result is not used.
    private val notifyPermission = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // Ask for notification permission on Android 13+.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // This runs on every onCreate, so the request is made again each time the activity is
            // recreated.
            notifyPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
        // Throws ClassCastException unless the application object is a MiroriaApp.
        val app = application as MiroriaApp

        // Post to open on launch, passed as a "post_id" extra.
        val startPostId = intent?.extras?.getString("post_id")?.toIntOrNull()

        setContent {
            MiroriaTheme {
                // Null means no session has been emitted yet, which keeps the brand stage showing.
                val session = remember { mutableStateOf<Session?>(null) }
                val splashDone = remember { mutableStateOf(false) }
                // A post to open, kept until MainNav reports it as opened.
                val pendingPostId = remember { mutableStateOf(startPostId) }

                // Each emitted session is written into state, so a later login, logout or setup
                // change recomposes and switches stage without restarting the activity.
                LaunchedEffect(Unit) { app.container.session.session.collectLatest { session.value = it } }
                // Minimum brand screen display time.
                LaunchedEffect(Unit) {
                    // If a session arrives at 400 ms, the brand screen still stays until 1600 ms.
                    delay(1600)
                    splashDone.value = true
                }

                val s = session.value
                // Checks run in order. A logged-in session that needs setup gives "setup" once the
                // splash is done. A logged-out session gives "auth" whatever its needsSetup says.
                val stage = when {
                    !splashDone.value || s == null -> "brand"   // brand screen until both ready
                    !s.isLoggedIn -> "auth"
                    s.needsSetup -> "setup"
                    else -> "main"
                }

                Box(modifier = Modifier.fillMaxSize().background(white).statusBarsPadding(), // statusBarsPadding(): draw below the status bar
                    contentAlignment = Alignment.TopStart) {
                    // Fades over 380 ms whenever the stage string changes. The main stage gets the
                    // current user, the pending post and a callback that clears the post id.
                    Crossfade(targetState = stage, animationSpec = tween(380), label = "stage") { st ->
                        when (st) {
                            "brand" -> Box(Modifier.fillMaxSize().background(white), contentAlignment = Alignment.Center) {
                                BrandLogo(large = true, animated = true)
                            }
                            "auth" -> AuthNav(app.container)
                            "setup" -> SetupNav(app.container)
                            else -> MainNav(app.container, s?.user, pendingPostId.value) { pendingPostId.value = null }
                        }
                    }
                }
            }
        }
    }
}
