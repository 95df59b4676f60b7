/*
 * Drives MainActivity through Compose UI tests while checking state held by the server stub
 * reached through stub(). Each test launches the activity itself through ActivityScenario, and the
 * empty compose rule attaches to it. Some tests first sign in or call app.container directly, then
 * launch, so the activity starts already logged in. Assertions mix visible text with the stub's
 * props and the session's stored token.
 */
package com.miroria.app

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.miroria.app.data.api.CreatePostBody
import com.miroria.stubs.ShadowFirebaseMessaging
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Sign-in, setup, log out, the 401 rule, the push token, post_id, the bars. */
@RunWith(MiroriaTestRunner::class)
class AuthTest {
    /**
     * An empty rule starts no activity, so each test decides when to launch, after any setup done
     * through signIn or the api.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Nullable so close() does nothing in tests that never launch.
     */
    private var scenario: ActivityScenario<MainActivity>? = null

    private fun launch(postId: String? = null) {
        // The "post_id" extra is added only when a value is given, so a plain launch() opens the
        // normal start screen.
        scenario = ActivityScenario.launch(Intent(app, MainActivity::class.java).apply { if (postId != null) putExtra("post_id", postId) })
    }

    @After
    fun close() { scenario?.close() }

    /**
     * The field is found by its label text, so the lookup fails if no field or more than one field
     * shows that label.
     */
    private fun type(label: String, text: String) = rule.onNodeWithText(label).performTextInput(text)

    private fun login(email: String, password: String) {
        // Waiting for the heading first makes sure the login fields exist before typing.
        rule.waitForText("Tekrar hoş geldin")
        type("E-posta", email)
        type("Şifre", password)
        rule.onNodeWithText("Giriş yap").performClick()
    }

    private fun devices(): Map<String, Int> = stub().prop("devices")
    /**
     * The !! makes the test fail at once if no account has that email.
     */
    private fun userId(email: String): Int = stub().call("byEmail", email)!!.prop("id")

    @Test
    fun loginShowsServerMessageOrVerify() {
        stub().call("addUser", "new@urla.example", "secret1")
        launch()
        // A wrong password must show the server's own message text.
        login(AYSE, "yanlis1")
        rule.waitForText("E-posta veya şifre hatalı.")
        // An unverified account goes to the verify screen.
        rule.onAllNodes(hasSetTextAction())[0].performTextReplacement("new@urla.example")
        rule.onAllNodes(hasSetTextAction())[1].performTextReplacement("secret1")
        rule.onNodeWithText("Giriş yap").performClick()
        rule.waitForText("E-postanı doğrula")
    }

    @Test
    fun loginOpensFeed() {
        launch()
        login(AYSE, SEED_PASSWORD)
        rule.waitForText("Akış")
    }

    @Test
    fun registerVerifyAndSetUpProfile() {
        launch()
        rule.waitForText("Tekrar hoş geldin")
        rule.onNodeWithText("Üye ol", substring = true).performClick()
        rule.waitForText("Sen de katıl")
        type("E-posta", "ali@urla.example")
        type("Şifre", "secret1")
        type("Şifre (tekrar)", "secret1")
        rule.onNodeWithText("Üye ol").performClick()
        rule.waitForText("Test kodu:")
        // Takes the text after ": " in the shown line, so "Test kodu: 123456" gives "123456".
        val code = rule.onAllNodesWithText("Test kodu:", substring = true).fetchSemanticsNodes().first()
            .config[SemanticsProperties.Text].first().text.substringAfter(": ").trim()
        type("Doğrulama kodu", code)
        rule.onNodeWithText("Doğrula").performClick()
        rule.waitForText("Profilini tamamla")
        type("Kullanıcı adı", "ali_1")
        type("Ad soyad", "Ali Veli")
        rule.onNodeWithText("Cinsiyet").performClick()
        rule.onNodeWithText("Erkek").performClick()
        // The neighbourhood field opens the server's list.
        val editable = SemanticsMatcher.keyIsDefined(SemanticsProperties.EditableText)
        // The fourth editable field, index 3, opens the neighbourhood list; the wait covers fields
        // that appear only after loading.
        rule.waitUntil(15_000) { rule.onAllNodes(editable).fetchSemanticsNodes().size >= 4 }
        rule.onAllNodes(editable)[3].performClick()
        rule.waitForText("İskele")
        // Substring match with [0] picks the first item whose text contains the name.
        rule.onAllNodesWithText("İskele", substring = true)[0].performClick()
        rule.onNodeWithText("Kaydet ve devam et").performClick()
        rule.waitForText("Akış")
        val user = stub().call("byEmail", "ali@urla.example")!!
        // Checks that the username was saved on the server side, not just shown.
        assertEquals("ali_1", user.prop<String>("username"))
    }

    @Test
    fun forgotThenResetPassword() {
        launch()
        rule.waitForText("Tekrar hoş geldin")
        rule.onNodeWithText("Şifremi unuttum").performClick()
        rule.waitForText("Şifreni sıfırla")
        type("E-posta", MEHMET)
        rule.onNodeWithText("Kod gönder").performClick()
        rule.waitForText("Yeni şifre")
        // The reset code is read from the stub's account rather than from the screen.
        type("Kod", stub().call("byEmail", MEHMET)!!.prop("resetCode"))
        // Index 1 among text fields is the new password field, after the code field.
        rule.onAllNodes(hasSetTextAction())[1].performTextInput("newpass1")
        rule.onNodeWithText("Şifreyi güncelle").performClick()
        rule.waitForText("Tekrar hoş geldin")
        login(MEHMET, "newpass1")
        rule.waitForText("Akış")
    }

    @Test
    fun pushTokenThenLogoutRemovesDeviceAndEndsServerSession() {
        // The token MiroriaApp got while logged out is kept, and sent at the next login.
        rule.waitUntil(10_000) { runBlocking { app.container.session.pendingPushToken() } != null }
        signIn()
        // After login the stub's devices map must tie that token to AYSE's user id.
        assertEquals(userId(AYSE), devices()[ShadowFirebaseMessaging.deviceToken])
        // A token that arrives while logged in goes to the server at once (MiroriaApp's token listener).
        val token = "push-now"
        runBlocking { app.container.auth.registerPushToken(token) }
        assertEquals(userId(AYSE), devices()[token])
        // Launching after signIn opens the feed directly, skipping the login screen.
        launch()
        rule.waitForText("Akış")
        rule.onNodeWithText("Bildirim").performClick()
        rule.waitForText("Mehmet Kaya gönderini beğendi")
        rule.onNodeWithText("Profil").performClick()
        rule.waitForText("Çıkış yap")
        // Scrolling first is needed because the button may sit below the visible area.
        rule.onNodeWithText("Çıkış yap").performScrollTo().performClick()
        rule.waitForText("Tekrar hoş geldin")
        // Device removal follows logout asynchronously, so this waits for it instead of asserting
        // at once.
        rule.waitUntil(10_000) { devices()[token] == null }
        // No server token may still map to AYSE's id after logout.
        assertFalse(stub().prop<Map<String, Int>>("tokens").containsValue(userId(AYSE)))
        assertNull(runBlocking { app.container.session.token() })
        // Another account signing in on the same screen sees its own notifications.
        login(MEHMET, SEED_PASSWORD)
        rule.waitForText("Akış")
        rule.onNodeWithText("Bildirim").performClick()
        rule.waitForText("Ayşe Yılmaz gönderini beğendi")
        // The previous account's name must be absent from the second account's notifications.
        assertFalse(rule.hasText("Mehmet Kaya"))
    }

    @Test
    fun unauthorizedEndsSessionButNotOnAuthPaths() {
        signIn()
        // Clearing the stub's tokens makes the stored session token invalid, so following requests
        // get a 401.
        stub().prop<MutableMap<String, Int>>("tokens").clear()
        // A 401 from an auth/ path (here the server's logout) leaves the session alone.
        runBlocking { runCatching { app.container.api.logout() } }
        assertNotNull(runBlocking { app.container.session.token() })
        // Any other request that gets a 401 ends it.
        launch()
        rule.waitForText("Tekrar hoş geldin")
        assertNull(runBlocking { app.container.session.token() })
    }

    @Test
    fun postIdExtraOpensThatPost() {
        signIn()
        // The post is created straight through the api so its id can be passed as the extra.
        val id = runBlocking { app.container.api.createPost(CreatePostBody("Bugün iskelede gün batımı")) }.id
        launch(id.toString())
        rule.waitForText("Yanıt")
        rule.waitForText("Bugün iskelede gün batımı")
        // Feed text absent proves the extra opened the post screen instead of the feed.
        assertFalse(rule.hasText("Akış"))
    }

    @Test
    fun topBarAndTabsOpenTheirScreens() {
        signIn()
        launch()
        rule.waitForText("Akış")
        rule.onNodeWithText("Keşfet").performClick()
        rule.waitForText("Urla'nın mekanları")
        rule.onNodeWithContentDescription("Bildirimler").performClick()
        rule.waitForText("Bildirimler")
        rule.onNodeWithText("Profil").performClick()
        rule.waitForText("Çıkış yap")
        rule.onNodeWithText("Akış").performClick()
        rule.onNodeWithContentDescription("Gönderi paylaş").performClick()
        rule.waitForText("Urla'dan ne var, ne yok?")
        rule.onNodeWithText("İptal").performClick()
        rule.onNodeWithText("Ara…").performClick()
        // Passes once the feed label is gone, meaning the search entry opened another screen.
        rule.waitUntil(15_000) { !rule.hasText("Akış") }
    }
}
