/*
 * Drives MainActivity through Compose semantics against the stub server, seeding data over HTTP as
 * the MEHMET or AYSE account before launch and then checking both the screen and what the server
 * stores. signIn must come before start, and seeding must come before start whenever the first
 * feed load has to include it. Two tests skip the UI and drive ProfileEditViewModel and
 * ProfileViewModel directly, pumping the main looper with settle until their StateFlow reaches the
 * wanted state. Pickers are answered by handing the activity a result for the last activity it
 * started for a result.
 */
package com.miroria.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToKey
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.click
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.TextLayoutResult
import androidx.test.core.app.ActivityScenario
import com.miroria.app.data.api.CreatePostBody
import com.miroria.app.data.api.LikeBody
import com.miroria.app.data.api.ProfileUpdateBody
import com.miroria.app.ui.screens.profile.ProfileEditViewModel
import com.miroria.app.ui.screens.profile.ProfileViewModel
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream

/** Search, profile, editing the profile and the password, notifications; and their rules. */
@RunWith(MiroriaTestRunner::class)
class ProfileTest {
    /**
     * An empty rule attaches to whatever activity ActivityScenario launches, so no node can be
     * queried before start has run.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Stays null in the view-model tests, which never launch an activity; close then has nothing
     * to close.
     */
    private var scenario: ActivityScenario<MainActivity>? = null

    /** An activity left open keeps the next test's Compose from ever getting idle. */
    @After
    fun close() { scenario?.close() }

    /** Starts the app logged in (signIn first) and waits for the feed, whose newest seed post is Mehmet's. */
    private fun start(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java)
        .also { scenario = it; rule.waitForText("Yağmur sonrası gökkuşağı", 30_000) }

    /**
     * onFirst because the same text can sit on several nodes, such as an author name on several
     * posts; the first node in tree order is clicked, and the call fails if none matches.
     */
    private fun tap(text: String, substring: Boolean = false) =
        rule.onAllNodesWithText(text, substring).onFirst().performClick()

    /**
     * Returns a boolean instead of asserting, so it can serve as a waitUntil condition.
     */
    private fun hasDescription(d: String) = rule.onAllNodesWithContentDescription(d).fetchSemanticsNodes().isNotEmpty()

    /** Ten more posts by Ayşe: with her 11 seed posts, 21, one more than a page. */
    private fun moreAysePosts() = apiAs(AYSE).let { api -> runBlocking { repeat(10) { api.createPost(CreatePostBody("Ek gönderi ${it + 1}")) } } }

    /** Answers the photo picker the screen launched with a readable content URI. */
    private fun ActivityScenario<MainActivity>.pick(name: String) {
        // The stream is registered before the result is delivered, because the app opens the URI
        // as soon as it receives the result.
        val uri = Uri.parse("content://com.miroria.test/$name.jpg")
        shadowOf(app.contentResolver).registerInputStream(uri, ByteArrayInputStream(ByteArray(64) { it.toByte() }))
        // Lets the click's startActivityForResult be recorded first; otherwise
        // nextStartedActivityForResult may hold nothing or an older launch.
        rule.waitForIdle()
        onActivity { a ->
            val s = shadowOf(a)
            // The URI goes back as the intent's data, not as a ClipData.
            s.receiveResult(s.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        }
    }

    /** Runs the main looper until the view model's state satisfies done (requests run on real threads). */
    private fun <T> settle(flow: StateFlow<T>, done: (T) -> Boolean) {
        // The deadline is wall-clock time, because idling the looper does not advance real time.
        val end = System.currentTimeMillis() + 15_000
        while (!done(flow.value)) {
            // Throws IllegalStateException carrying the current state, so a timeout shows where
            // the view model got stuck.
            check(System.currentTimeMillis() < end) { "timed out: ${flow.value}" }
            // Runs the state updates that the worker threads have posted to the main thread; the
            // sleep gives those threads time to finish. A 300 ms request takes about 30 rounds.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun searchFindsPlacesPeoplePostsAndHashtagTapListsItsPosts() {
        signIn()
        val mehmet = apiAs(MEHMET)
        runBlocking {
            // The rename makes @bademci a real handle, so in the next post only that mention
            // should become a link.
            mehmet.updateProfile(ProfileUpdateBody(username = "bademci"))
            mehmet.createPost(CreatePostBody("Bademler'de enginar hasadı başladı #enginar"))
            mehmet.createPost(CreatePostBody("Sipariş: info@bademkafe.com, @bademci_bademler_koyu_zeytin_evi ya da @bademci"))
        }
        start()
        rule.waitForText("Bademler'de enginar hasadı")
        // Only the real handle links: not the mail address's domain, nor a cut-off piece of a too-long run.
        val order = rule.onNodeWithText("Sipariş:", substring = true, useUnmergedTree = true).fetchSemanticsNode()
        // Takes the first AnnotatedString of the node's Text and collects every link annotation
        // over its whole length.
        val links = order.config[SemanticsProperties.Text].first().let { it.getLinkAnnotations(0, it.length) }
        assertEquals(listOf("mention:bademci"), links.map { (it.item as LinkAnnotation.Clickable).tag })
        // Tap the hashtag inside the post's text, where its link sits.
        val text = "Bademler'de enginar hasadı başladı #enginar"
        val node = rule.onNodeWithText(text, useUnmergedTree = true)
        val layouts = mutableListOf<TextLayoutResult>()
        // The action fills the list with the node's current text layout.
        node.fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!.invoke(layouts)
        // An offset of two past the index of '#' points at the 'n' of the hashtag, safely inside
        // the link span, and the tap goes to that character's centre.
        val box = layouts.first().getBoundingBox(text.indexOf("#enginar") + 2)
        node.performTouchInput { click(box.center) }

        // An exact match finds the hashtag screen's title, not the post text that contains it.
        rule.waitForText("#enginar", substring = false)
        rule.waitForText("Enginar festivali bu hafta sonu")
        assertTrue(rule.hasText("Salı pazarında enginar"))
        assertFalse(rule.hasText("Enginar Sofrası")) // a place: only a word search finds it

        val field = rule.onNode(hasSetTextAction())
        // The click focuses the field; replacing the text clears the hashtag left in it, and the
        // IME action submits the search.
        field.performClick()
        field.performTextReplacement("badem")
        field.performImeAction()
        rule.waitForText("Badem Kafe")
        val list = rule.onNode(hasScrollToIndexAction())
        // performScrollToNode fails when no item matches, so these two calls also assert that the
        // people and post results exist below the fold.
        list.performScrollToNode(hasText("@bademci · Çeşmealtı", substring = true))
        list.performScrollToNode(hasText("Badem çiçekleri açtı", substring = true))
    }

    @Test
    fun profileShowsPostsRepliesRankOthersAndTakesAvatarAndCover() {
        signIn()
        val sc = start()
        // Another user's profile from a post's author.
        tap("Mehmet Kaya")
        rule.waitForText("Rütbe tablosu")
        assertTrue(rule.hasText("@mehmet", substring = false))
        assertFalse(rule.hasText("Profili düzenle"))
        rule.onNodeWithContentDescription("Geri").performClick()

        // Posts are added before the profile tab is opened, so the profile's first load already
        // counts 21.
        moreAysePosts()
        tap("Profil")
        rule.waitForText("Profili düzenle")
        val list = rule.onNode(hasScrollToIndexAction())
        list.performScrollToKey("tabs")
        rule.waitForText("Ek gönderi 10")
        // The end of the list loads page 2, which holds her oldest post (id 1).
        list.performScrollToKey("load-more")
        // Retries because key 1 exists only once page 2 has arrived.
        rule.waitUntil(15_000) { runCatching { list.performScrollToKey(1) }.isSuccess }
        rule.waitForText("Sabah İskele'de gün doğumu")

        list.performScrollToKey("tabs")
        tap("Yanıtlar")
        rule.waitForText("Teşekkürler, hemen gidiyorum.")
        // The replies tab replaces the post list rather than adding to it.
        assertFalse(rule.hasText("Ek gönderi 10"))

        list.performScrollToKey("header")
        // Only after the upload does an image carry the user's name as its description.
        assertFalse(hasDescription("Ayşe Yılmaz"))
        rule.onNodeWithContentDescription("Avatar değiştir").performClick()
        sc.pick("avatar")
        rule.waitUntil(15_000) { hasDescription("Ayşe Yılmaz") && hasDescription("Avatar değiştir") }

        rule.onNodeWithContentDescription("Kapağı değiştir").performClick()
        sc.pick("cover")
        rule.waitUntil(15_000) { hasDescription("Kapağı kaldır") && hasDescription("Kapak fotoğrafı") }
        rule.onNodeWithContentDescription("Kapağı kaldır").performClick()
        rule.waitUntil(15_000) { !hasDescription("Kapak fotoğrafı") && hasDescription("Kapağı değiştir") }
        assertFalse(hasDescription("Kapağı kaldır"))

        tap("Rütbe tablosu")
        rule.waitForText("Rütbe Tablosu", substring = false)
        assertTrue(rule.hasText("Sen buradasın"))
    }

    @Test
    fun editProfileShowsOnProfileAndPasswordChangeTakes() {
        signIn()
        start()
        tap("Profil")
        rule.waitForText("Profili düzenle")
        tap("Profili düzenle")
        rule.waitForText("Şifreyi Değiştir")
        fun field(label: String) = rule.onNode(hasSetTextAction() and hasText(label))
        val newPassword = "yenisifre9"
        // A wrong current password has to be rejected by the server, since the local checks pass
        // with these values.
        field("Mevcut şifre").performTextReplacement("yanlis123")
        field("Yeni şifre").performTextReplacement(newPassword)
        field("Yeni şifre (tekrar)").performTextReplacement(newPassword)
        // The form is taller than the screen, so the button is scrolled into view before the
        // click.
        rule.onNodeWithText("Şifreyi Güncelle").performScrollTo().performClick()
        rule.waitForText("Mevcut şifren hatalı.")
        field("Mevcut şifre").performTextReplacement(SEED_PASSWORD)
        rule.onNodeWithText("Şifreyi Güncelle").performScrollTo().performClick()
        rule.waitForText("Şifren değiştirildi.")

        field("Ad Soyad").performTextReplacement("Ayşe Demir")
        field("Biyografi").performTextReplacement("Bağ evinde yaşıyorum.")
        // The neighbourhood menu can only be opened once its list has loaded.
        rule.waitForText("İskele", substring = false) // the neighbourhood list has come
        rule.onNodeWithText("Mahalle", substring = true).performScrollTo().performClick()
        rule.waitForText("Yelaltı")
        tap("Yelaltı")
        rule.onNodeWithText("Kaydet").performScrollTo().performClick()
        // The edit screen has closed once its password section is gone and the new name shows on
        // the profile.
        rule.waitUntil(15_000) { !rule.hasText("Şifreyi Değiştir") && rule.hasText("Ayşe Demir") }
        rule.waitForText("Bağ evinde yaşıyorum.")
        assertTrue(rule.hasText("Yelaltı"))

        signIn(AYSE, newPassword) // throws unless the server takes the new password
    }

    @Test
    fun likeAndReplyByAnotherUserShowAsNotificationsThatOpenThePost() {
        signIn()
        val mehmet = apiAs(MEHMET)
        // Post 3 is Ayşe's; the seed already gives her five unread notifications.
        runBlocking {
            mehmet.like(LikeBody(3))
            mehmet.createPost(CreatePostBody("Su geldi mi?", replyToId = 3))
        }
        start()
        // Five seed notifications, plus one for the like and one for the reply, make 7.
        rule.waitForText("7", substring = false) // the unread badge
        tap("Bildirim")
        rule.waitForText("gönderine yanıt verdi")
        assertTrue(rule.hasText("gönderini beğendi"))
        assertFalse(rule.hasText("7", substring = false)) // opened: the badge is gone
        tap("Zeytinalanı yolunda su kesintisi", substring = true)
        rule.waitForText("Su geldi mi?")
        assertTrue(rule.hasText("Yanıt yaz…"))
    }

    @Test
    fun passwordLengthAndConfirmationAreCheckedBeforeTheServer() {
        signIn()
        // The view model is built directly, so the checks can be read from its state with no
        // screen involved.
        val vm = ProfileEditViewModel(app.container, null)
        vm.setCurrentPassword(SEED_PASSWORD)
        vm.setNewPassword("yedili7")
        vm.setNewPasswordConfirm("yedili7")
        // Seven characters fail the length check before the match check is reached.
        vm.changePassword()
        assertEquals("Yeni şifre en az 8 karakter olmalı.", vm.ui.value.passwordError)
        // Still false means no request was sent.
        assertFalse(vm.ui.value.changingPassword)
        vm.setNewPassword("sekizli8")
        vm.changePassword()
        assertEquals("Yeni şifre ile tekrarı eşleşmiyor.", vm.ui.value.passwordError)
        assertFalse(vm.ui.value.changingPassword)
        // Eight characters, confirmed: the request goes out and succeeds.
        vm.setNewPasswordConfirm("sekizli8")
        vm.changePassword()
        // True right after the call: the request is in flight and settle waits for it to end.
        assertTrue(vm.ui.value.changingPassword)
        settle(vm.ui) { !it.changingPassword }
        assertEquals(null, vm.ui.value.passwordError)
        assertEquals("Şifren değiştirildi.", vm.ui.value.passwordInfo)
    }

    @Test
    fun profilePagingStopsOnAShortPageAndRestartsWithTheTab() {
        signIn()
        moreAysePosts()
        val vm = ProfileViewModel(app.container, "ayse", true)
        settle(vm.ui) { !it.loading }
        // A page holds 20 of the 21 posts, and a full page sets hasMore.
        assertEquals(20, vm.ui.value.posts.size)
        assertTrue(vm.ui.value.hasMore)
        vm.loadMore()
        settle(vm.ui) { !it.loadingMore }
        assertEquals(21, vm.ui.value.posts.size)
        // Page 2 holds only one post; a short page ends paging.
        assertFalse(vm.ui.value.hasMore)

        // Switching tabs reloads from page 1.
        vm.setTab("replies")
        settle(vm.ui) { !it.loading }
        assertEquals(listOf("Teşekkürler, hemen gidiyorum."), vm.ui.value.posts.map { it.content })
        vm.setTab("posts")
        settle(vm.ui) { !it.loading }
        assertEquals(20, vm.ui.value.posts.size)
        // The page count started over, so "more" asks for page 2 again.
        vm.loadMore()
        settle(vm.ui) { !it.loadingMore }
        // 21 distinct ids show that page 2 was fetched again. Had the counter kept going, it would
        // have asked for page 3, which is empty, leaving 20.
        assertEquals(21, vm.ui.value.posts.map { it.id }.distinct().size)
    }
}
