package com.miroria.app

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.ParcelFileDescriptor
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToKeyAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToKey
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.test.core.app.ActivityScenario
import com.miroria.app.data.api.CreatePostBody
import com.miroria.app.data.api.LikeBody
import com.miroria.app.ui.screens.compose.POST_MAX_LENGTH
import com.miroria.app.ui.screens.compose.POST_MAX_PHOTOS
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The feed, likes, writing a post, post detail and replies, and the rules they rest on, run
 * logged in as Ayşe from MainActivity against the stub server. Photos are content URIs; the photo
 * picker is answered as the system picker would answer it.
 */
@RunWith(MiroriaTestRunner::class)
class FeedTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private lateinit var sc: ActivityScenario<MainActivity>

    /** A gallery whose photo has vanished since it was picked: the system hands no stream for it. */
    class Gone : ContentProvider() {
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? = null
        override fun getType(uri: Uri) = "image/png"
        override fun onCreate() = true
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Before
    fun start() {
        Robolectric.setupContentProvider(Gone::class.java, "com.miroria.test.photos")
        signIn()
        sc = ActivityScenario.launch(MainActivity::class.java)
        await("gökkuşağı") // newest seed post, top of the town feed
    }

    @After
    fun close() = sc.close()

    private fun photo(name: String) = Uri.parse("content://com.miroria.test.photos/$name")

    /** Answers the photo picker just launched with [names], readable unless [missing]. */
    private fun pick(vararg names: String, missing: Boolean = false) {
        if (!missing) names.forEach { n -> shadowOf(app.contentResolver).registerInputStreamSupplier(photo(n)) { "foto-$n".byteInputStream() } }
        sc.onActivity { a ->
            val sa = shadowOf(a)
            val req = sa.nextStartedActivityForResult
            val clip = ClipData.newRawUri(null, photo(names[0])).apply { names.drop(1).forEach { addItem(ClipData.Item(photo(it))) } }
            sa.receiveResult(req.intent, Activity.RESULT_OK, Intent().apply { clipData = clip })
        }
    }

    /** Answers the system permission prompt last opened, as the user does, allowing only [granted]. */
    private fun answerPermissions(vararg granted: String) = sc.onActivity { a ->
        val req = shadowOf(a).nextStartedActivityForResult.intent
        val names = req.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        shadowOf(app).grantPermissions(*granted)
        val results = names.map { if (it in granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }
        shadowOf(a).receiveResult(req, Activity.RESULT_OK, Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results.toIntArray()))
    }

    private fun shown(t: String) =
        rule.onAllNodes(hasText(t, substring = true) and !hasSetTextAction()).fetchSemanticsNodes().isNotEmpty()
    private fun await(t: String) = rule.waitUntil(15_000) { shown(t) }
    private fun top(t: String) = rule.onNode(hasText(t, substring = true) and !hasSetTextAction()).fetchSemanticsNode().boundsInRoot.top
    private val feedList get() = rule.onNode(hasScrollToKeyAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))
    private fun chip(name: String) = rule.onNode(hasText(name) and hasAnyAncestor(SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange)))
    private fun openCompose() {
        rule.onNode(hasText("Urla'da neler oluyor?")).performClick()
        await("akışlarında görünür")
    }
    private val send get() = rule.onNode(hasText("Gönder") and !hasSetTextAction())

    @Test
    fun feedChipsRefreshAndPages() {
        // 22 seed posts: page 1 holds the newest 20, scrolling to the end loads the two oldest.
        feedList.performScrollToKey("load-more")
        rule.waitUntil(15_000) { runCatching { feedList.performScrollToKey(1) }.isSuccess }
        await("gün doğumu harikaydı")

        feedList.performScrollToKey("compose-box")
        chip("Çeşmealtı").performClick()
        rule.waitUntil(15_000) { shown("Çeşmealtı akışı") && shown("Balıkçı Hasan'da") && !shown("gökkuşağı") }

        // Another user's post reaches this feed only when it is pulled down.
        runBlocking { apiAs(MEHMET).createPost(CreatePostBody("Sahilde yunus sürüsü görüldü!", neighborhood = 2)) }
        rule.waitForIdle()
        assertFalse(shown("yunus sürüsü"))
        feedList.performTouchInput { swipeDown() }
        await("yunus sürüsü")
        assertTrue(top("yunus sürüsü") < top("Balıkçı Hasan'da"))
    }

    @Test
    fun likeFollowsServer() {
        // Mehmet likes the newest post after it was shown with 0 likes; Ayşe's tap shows the server's count.
        runBlocking { apiAs(MEHMET).like(LikeBody(22)) }
        val like = hasContentDescription("Beğen") and hasAnyAncestor(hasText("gökkuşağı", substring = true))
        rule.onNode(like).performClick()
        rule.waitUntil(15_000) { rule.onAllNodes(like and hasText("2")).fetchSemanticsNodes().isNotEmpty() }
        runBlocking { apiAs(AYSE).post(22).post!! }.let { assertTrue(it.likedByMe); assertEquals(2, it.likeCount) }

        rule.onNode(like).performClick()
        rule.waitUntil(15_000) { rule.onAllNodes(like and hasText("1")).fetchSemanticsNodes().isNotEmpty() }
        runBlocking { apiAs(AYSE).post(22).post!! }.let { assertFalse(it.likedByMe); assertEquals(1, it.likeCount) }
    }

    @Test
    fun writePostWithPhotosLocationAndNeighbourhood() {
        answerPermissions() // the notification prompt of the start
        chip("Çeşmealtı").performClick()
        await("Çeşmealtı akışı")
        openCompose()
        // The selected feed's neighbourhood is preselected by name.
        assertTrue(shown("Gönderin Urla ve Çeşmealtı akışlarında görünür."))
        rule.onNode(hasSetTextAction()).performTextInput("Sahil yolunda yeni bisiklet parkı açıldı")
        rule.onNodeWithContentDescription("Fotoğraf ekle").performClick()
        pick("p1.png", "p2.png")
        rule.onNodeWithContentDescription("Konum ekle").performClick()
        // In the system prompt the user allows approximate location only, which is enough.
        answerPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        await("Konum eklendi")
        assertTrue(shown("2/4"))
        send.performClick()

        await("bisiklet parkı")
        assertTrue(top("bisiklet parkı") < top("Balıkçı Hasan'da"))
        val p = runBlocking { apiAs(MEHMET).feed("cesmealti").posts.first() }
        assertEquals("Sahil yolunda yeni bisiklet parkı açıldı", p.content)
        assertEquals(2, p.media.size)
        assertEquals("cesmealti", p.neighborhoodSlug)
        assertEquals(38.3228, p.lat!!, 1e-6)
        assertEquals(26.7650, p.lng!!, 1e-6)
    }

    @Test
    fun postDetailRepliesAndReplyWithPhoto() {
        feedList.performScrollToKey(7)
        rule.onNode(hasText("kurabiyelerini", substring = true)).performSemanticsAction(SemanticsActions.OnClick)
        rule.waitUntil(15_000) { shown("Yanıtlar") && shown("Bademli olanı mutlaka dene.") }

        rule.onNode(hasSetTextAction()).performTextInput("Yarın ben de deneyeceğim.")
        rule.onNodeWithContentDescription("Fotoğraf ekle").performClick()
        pick("r1.png")
        rule.onNodeWithContentDescription("Kaldır").assertExists()
        rule.onNodeWithContentDescription("Yanıtla").performClick()

        await("Yarın ben de deneyeceğim.") // the thread reloaded with the reply
        val reply = runBlocking { apiAs(MEHMET).post(7).replies.last() }
        assertEquals("Yarın ben de deneyeceğim.", reply.content)
        assertEquals(1, reply.media.size)
    }

    @Test
    fun composeRules() {
        openCompose()
        // An empty (or blank) post can't be sent.
        send.assertIsNotEnabled()
        rule.onNode(hasSetTextAction()).performTextInput("   ")
        send.assertIsNotEnabled()

        // A blank post whose only photo can't be read reaches the server empty: its message shows.
        rule.onNodeWithContentDescription("Fotoğraf ekle").performClick()
        pick("gone.png", missing = true)
        send.assertIsEnabled().performClick()
        await("Gönderi boş olamaz.")

        // Text is cut at POST_MAX_LENGTH.
        rule.onNode(hasSetTextAction()).performTextReplacement("a".repeat(POST_MAX_LENGTH + 20))
        await("$POST_MAX_LENGTH/$POST_MAX_LENGTH")
        rule.onNode(hasText("a".repeat(POST_MAX_LENGTH))).assertExists()

        // Photos stop at POST_MAX_PHOTOS, and the add button with them.
        rule.onNodeWithContentDescription("Fotoğraf ekle").performClick()
        pick("a.png", "b.png", "c.png", "d.png")
        await("$POST_MAX_PHOTOS/$POST_MAX_PHOTOS")
        val removes = rule.onAllNodes(hasContentDescription("Kaldır")).fetchSemanticsNodes()
        assertEquals(POST_MAX_PHOTOS, removes.size)
        // The row scrolls: the last photo keeps its full width (92dp and an 8dp gap) instead of being squeezed.
        assertEquals(100f * removes[0].layoutInfo.density.density, removes[3].positionInRoot.x - removes[2].positionInRoot.x, 1f)
        rule.onNodeWithContentDescription("Fotoğraf ekle").assertIsNotEnabled()
    }
}
