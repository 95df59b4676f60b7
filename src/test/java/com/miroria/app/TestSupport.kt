package com.miroria.app

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import com.miroria.app.data.api.ApiService
import com.miroria.app.data.api.buildApiService
import com.miroria.app.data.api.buildOkHttp
import com.miroria.app.data.auth.AuthResult
import kotlinx.coroutines.runBlocking

/** Seed users of the stub server, both with completed profiles. */
const val AYSE = "ayse@urla.example"
const val MEHMET = "mehmet@urla.example"
const val SEED_PASSWORD = "sifre123"

val app: MiroriaApp get() = ApplicationProvider.getApplicationContext()

/** Logs in through the app's own repository, which stores the session as the login screen does. */
fun signIn(email: String = AYSE, password: String = SEED_PASSWORD): AuthResult =
    runBlocking { app.container.auth.login(email, password) }.also { check(it.ok) { it.message.orEmpty() } }

/** The API as another signed-in user sees it (a second device), built by the app's own client code. */
fun apiAs(email: String, password: String = SEED_PASSWORD): ApiService {
    val plain = buildApiService(buildOkHttp({ null }))
    val token = runBlocking { plain.login(com.miroria.app.data.api.EmailPasswordBody(email, password)).body()!!.token }
    return buildApiService(buildOkHttp({ token }))
}

/**
 * The running stub server's state. Its classes were loaded outside Robolectric's sandbox, so the test
 * reads it by reflection: stub().prop("devices"), stub().call("byEmail", email).
 */
fun stub(): Any = System.getProperties()["miroria.stub"]!!.let { it.javaClass.getMethod("getStore").invoke(it) }

@Suppress("UNCHECKED_CAST")
fun <T> Any.prop(name: String): T = javaClass.getMethod("get" + name.replaceFirstChar { it.uppercase() }).invoke(this) as T

fun Any.call(name: String, vararg args: Any?): Any? =
    javaClass.methods.first { it.name == name && it.parameterCount == args.size }.invoke(this, *args)

fun ComposeTestRule.hasText(text: String, substring: Boolean = true) =
    onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()

fun ComposeTestRule.waitForText(text: String, timeout: Long = 15_000, substring: Boolean = true) =
    waitUntil(timeout) { hasText(text, substring) }
