package com.miroria.app

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.miroria.app.data.api.ApiService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream

/**
 * Explore, places of a category, place detail, reviews, photos and suggesting a place, and the
 * rules they rest on, run as Ayşe from MainActivity against the stub server. Expected values come
 * from the server, read over HTTP as Mehmet.
 */
@RunWith(MiroriaTestRunner::class)
class PlacesTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private lateinit var scenario: ActivityScenario<MainActivity>
    private val server by lazy { apiAs(MEHMET) }

    @After
    fun close() = scenario.close()

    /** A tap as the node's own click handler gets it (a field keeping focus may scroll the form back under a real touch). */
    private fun SemanticsNodeInteraction.click() = performSemanticsAction(SemanticsActions.OnClick)
    private fun <T> srv(call: suspend ApiService.() -> T): T = runBlocking { server.call() }
    private fun text(t: String, sub: Boolean = false) = hasText(t, substring = sub)
    private val vScroll = SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)

    /** Shown text, not typed into a field. */
    private fun shown(t: String) = text(t) and !hasSetTextAction()
    private fun scrollTo(m: SemanticsMatcher) = runCatching { rule.onAllNodes(vScroll).onFirst().performScrollToNode(m) }.isSuccess

    /** Scrolls the screen's list until a node matches (the list may still be loading), and answers it. */
    private fun find(m: SemanticsMatcher): SemanticsNodeInteraction {
        rule.waitUntil(15_000) { scrollTo(m) }
        return rule.onNode(m)
    }

    private fun tap(t: String, sub: Boolean = false) = find(text(t, sub)).click()
    private fun gone(t: String) = rule.waitUntil(15_000) { !rule.hasText(t, substring = false) }

    /** Opens a dropdown chip and picks an item of its menu. */
    private fun choose(chip: String, item: String) {
        tap(chip)
        rule.waitUntil(5_000) { rule.hasText(item, substring = false) }
        rule.onAllNodesWithText(item).onLast().click()
    }

    /** The names are on screen, top to bottom in this order (and once each). */
    private fun inOrder(names: List<String>) = runCatching {
        names.map { rule.onNode(text(it)).fetchSemanticsNode().boundsInRoot.top }.zipWithNext().all { (a, b) -> a < b }
    }.getOrDefault(false)

    /** Logged in as Ayşe, on the Explore tab. */
    private fun explore() {
        signIn()
        scenario = ActivityScenario.launch(MainActivity::class.java)
        rule.waitUntil(20_000) { runCatching { rule.onNodeWithContentDescription("Keşfet").fetchSemanticsNode() }.isSuccess }
        rule.onNodeWithContentDescription("Keşfet").click()
        rule.waitForText("Urla'nın mekanları")
    }

    /** The Restoranlar category opened from Explore, once Explore has left the screen. */
    private fun openRestaurants() {
        tap("Restoranlar")
        rule.waitUntil(15_000) { rule.hasText("Tüm Mahalleler") && !rule.hasText("Urla'nın mekanları") }
    }

    /** A featured place opened from Explore. */
    private fun openPlace(name: String) {
        explore()
        tap(name)
        rule.waitForText("Puanlama")
    }

    /** Fills the place's review form ([stars] of 5 and [body]), sends it with [button] and waits for [message]. */
    private fun review(stars: Int, body: String, button: String, message: String) {
        rule.onAllNodes(text("★") and hasClickAction())[stars - 1].click()
        rule.onNode(hasSetTextAction()).performTextInput(body)
        tap(button)
        rule.waitForText(message)
    }

    /** Answers the photo picker the app has launched with [n] readable content URIs. */
    private fun pickPhotos(n: Int) {
        rule.waitForIdle()
        val uris = (1..n).map { i ->
            Uri.parse("content://test.photos/$i.jpg").also { u ->
                shadowOf(app.contentResolver).registerInputStreamSupplier(u) { ByteArrayInputStream(byteArrayOf(-1, -40, i.toByte())) }
            }
        }
        scenario.onActivity { a ->
            val started = shadowOf(a).nextStartedActivityForResult // the latest
            val data = Intent().apply { clipData = ClipData.newRawUri(null, uris[0]).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } } }
            shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, data)
        }
    }

    /** Root categories with counts, today's duty pharmacies, featured places; a place and a category open. */
    @Test
    fun explore_showsServersGuideAndOpensPlaceAndCategory() {
        explore()
        val cats = srv { categories() }.categories
        srv { dutyPharmacies() }.pharmacies.forEach { rule.waitForText(it.name) }
        assertTrue(rule.hasText("Nöbetçi Eczaneler"))
        cats.filter { it.parentId == null }.forEach { find(text(it.name) and text("${it.placeCount} mekan")) }
        assertTrue(cats.filter { it.parentId != null }.none { rule.hasText(it.name, substring = false) })
        val featured = srv { places() }.places.filter { it.isFeatured }
        assertTrue(featured.size >= 2)
        featured.forEach { find(text(it.name)) }

        tap(featured[1].name)
        rule.waitForText("Puanlama")
        assertTrue(rule.hasText(featured[1].summary!!))
        rule.onNodeWithContentDescription("Geri").click()
        openRestaurants()
        find(text(srv { places("restaurants") }.places[0].name))
    }

    /** Load more, district, each sort, query and a sub-category change the list as the server answers; a place opens. */
    @Test
    fun placesOfCategory_filtersSortsPagesAndOpens() {
        explore()
        openRestaurants()
        rule.waitForText("Nöbetçi Eczaneler")
        val page2 = srv { places("restaurants", page = 2) }.places.map { it.name }
        assertTrue(page2.isNotEmpty())
        find(text("Daha fazla yükle")).click()
        page2.forEach { find(text(it)) }
        assertFalse(rule.hasText("Daha fazla yükle"))

        choose("Tüm Mahalleler", "Kuşçular")
        var current = "En Beğenilen"
        for ((label, sort) in listOf("En Popüler" to "popular", "En Yeni" to "newest", "En Beğenilen" to "rating")) {
            choose(current, label)
            current = label
            val names = srv { places("restaurants", 4, sort = sort) }.places.map { it.name }
            assertEquals(4, names.size)
            rule.waitUntil(15_000) { scrollTo(text("İşletmeyi işlet")) && inOrder(names) }
        }
        find(hasSetTextAction()).performTextInput("kahve")
        rule.onNode(hasSetTextAction()).performImeAction()
        val hits = srv { places("restaurants", 4, q = "kahve") }.places.map { it.name }
        assertEquals(2, hits.size)
        rule.waitUntil(15_000) { scrollTo(text("İşletmeyi işlet")) && inOrder(hits) && !rule.hasText("Bağ Evi Şarapçılık") }

        tap("Kafeler")
        val cafes = srv { places("cafes") }.places.map { it.name }
        rule.waitUntil(15_000) { rule.hasText(cafes[0]) }
        assertFalse(rule.hasText("Küçük Ev Meyhane"))
        tap(cafes[0])
        rule.waitForText("Puanlama")
        rule.waitForText("KAFELER")
    }

    /** Rule: a page is 20 places; a full page offers more, a new filter starts again at page 1. */
    @Test
    fun placesPaging_fullPageOffersMoreAndFilterRestartsPaging() {
        explore()
        openRestaurants()
        val first = srv { places("restaurants") }.places.map { it.name }
        assertEquals(20, first.size)
        find(text("Daha fazla yükle"))
        find(text(first.last()))
        find(text("Daha fazla yükle")).click()
        srv { places("restaurants", page = 2) }.places.forEach { find(text(it.name)) }

        choose("En Beğenilen", "En Yeni")
        val newest1 = srv { places("restaurants", sort = "newest") }.places.map { it.name }
        val newest2 = srv { places("restaurants", sort = "newest", page = 2) }.places.map { it.name }
        find(text(newest1[0]))
        find(text("Daha fazla yükle"))
        find(text(newest1.last()))
        assertTrue(newest2.none { rule.hasText(it, substring = false) })
        find(text("Daha fazla yükle")).click()
        newest2.forEach { find(text(it)) }
        gone("Daha fazla yükle")

        choose("Tüm Mahalleler", "Bademler")
        find(text(srv { places("restaurants", 5, sort = "newest") }.places.last().name))
        assertFalse(rule.hasText("Daha fazla yükle"))
    }

    /** Header, rating, about, contacts, hours, photos with lightbox, claim box, reviews and posts. */
    @Test
    fun placeDetail_showsEverySection() {
        openPlace("Liman Kahvesi")
        val p = srv { place("liman-kahvesi") }.place!!
        rule.waitForText(p.summary!!)
        assertTrue(rule.hasText(p.categoryName!!.uppercase()) && rule.hasText(p.neighborhoodName!!))
        find(text(" (${p.reviewCount})"))
        find(text(p.address!!))
        find(text(p.phone!!))
        find(text("@${p.instagram}"))
        find(text("Haritada göster"))
        find(text("Çalışma Saatleri"))
        val closed = p.hours.first { it.isClosed }
        find(text(listOf("Pazartesi", "Salı", "Çarşamba", "Perşembe", "Cuma", "Cumartesi", "Pazar")[closed.dayOfWeek - 1]))
        find(text("Kapalı"))

        find(text("Fotoğraflar (${p.photos.size})"))
        rule.onAllNodes(hasClickAction() and hasAnyAncestor(SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange)))
            .onFirst().click()
        rule.waitForText("1 / ${p.photos.size}")
        rule.onNodeWithContentDescription("Kapat").click()
        gone("1 / ${p.photos.size}")

        find(text("Bu işletmenin sahibi siz misiniz?"))
        find(shown(p.reviews[0].review!!))
        find(text("Gönderiler"))
        find(text(p.posts[0].content!!, sub = true))
    }

    /** A 4-star review with text appears, the rating changes, the form turns to updating. */
    @Test
    fun review_fourStarsAndTextAppearAndChangeRating() {
        openPlace("Küçük Ev Meyhane")
        find(text(" (1)"))
        find(text("Değerlendirmeyi Gönder"))
        review(4, "Rakı balık güzeldi.", "Değerlendirmeyi Gönder", "Değerlendirmen kaydedildi.")
        find(shown("Rakı balık güzeldi."))
        find(text("Değerlendirmeni Güncelle"))
        find(text(" 4,5"))
        find(text(" (2)"))
    }

    /** Rule: a second review by the same user replaces the first; the form says it updates. */
    @Test
    fun review_secondByTheSameUserUpdatesTheFirst() {
        openPlace("Liman Kahvesi")
        val old = srv { place("liman-kahvesi") }.place!!.reviews.single().review!!
        find(text(old))
        find(text("Değerlendirmeni Güncelle"))
        review(2, "Bu sefer kahve soğuktu.", "Değerlendirmeni Güncelle", "Değerlendirmen güncellendi.")
        find(shown("Bu sefer kahve soğuktu."))
        gone(old)
        find(text(" (1)"))
        val r = srv { place("liman-kahvesi") }.place!!
        assertEquals(listOf(2.0), r.reviews.map { it.rating })
        assertEquals(2.0, r.avgRating)
    }

    /** Two photos picked on a place appear in its gallery. */
    @Test
    fun addPhotos_twoPhotosAppearInGallery() {
        openPlace("Bağ Evi Şarapçılık")
        val before = srv { place("bag-evi-sarapcilik") }.place!!.photos
        find(text("Fotoğraflar (${before.size})"))
        tap("Fotoğraf ekle", sub = true)
        pickPhotos(2)
        rule.waitForText("2 fotoğraf eklendi.")
        find(text("Fotoğraflar (${before.size + 2})"))
        assertEquals(before.size + 2, srv { place("bag-evi-sarapcilik") }.place!!.photos.size)
    }

    /** A suggestion with name, category, neighbourhood and a photo opens as pending. */
    @Test
    fun suggestPlace_opensAsPending() {
        explore()
        tap("Eksik bir yer mi var? Rehbere ekle")
        rule.waitForText("Rehbere bir yer ekle")
        rule.onAllNodes(hasSetTextAction()).onFirst().performTextInput("Dut Ağacı Kahvesi")
        choose("Seç", "· Kafeler")
        choose("Bilmiyorum / yok", "Kuşçular")
        tap("+ Fotoğraf ekle")
        pickPhotos(1)
        rule.waitForText("×")
        find(text("Gönder")).click()
        rule.waitForText("Bu öneri moderasyon onayını bekliyor", timeout = 20_000)
        rule.waitForText("Dut Ağacı Kahvesi")
        val p = srv { place("dut-agaci-kahvesi") }.place!!
        assertFalse(p.isApproved)
        assertEquals(listOf("cafes", "Kuşçular"), listOf(p.categorySlug, p.neighborhoodName))
        assertEquals(1, p.photos.size)
    }

    /** Rule: a suggestion without a name or without a category is refused with the screen's message. */
    @Test
    fun suggestPlace_needsNameAndCategory() {
        explore()
        tap("Eksik bir yer mi var? Rehbere ekle")
        rule.onAllNodes(hasSetTextAction()).onFirst().performTextInput("Adı Var Kategorisi Yok")
        find(text("Gönder")).click()
        rule.waitForText("Mekan adı ve kategori zorunlu.")

        rule.onNodeWithContentDescription("Geri").click()
        tap("Eksik bir yer mi var? Rehbere ekle")
        rule.waitUntil(15_000) { rule.hasText("Rehbere bir yer ekle") && !rule.hasText("Mekan adı ve kategori zorunlu.") }
        rule.onAllNodes(hasSetTextAction()).onFirst().performTextInput("   ")
        choose("Seç", "Restoranlar")
        find(text("Gönder")).click()
        rule.waitForText("Mekan adı ve kategori zorunlu.")
        assertTrue(rule.hasText("Mekan Ekle"))
    }
}
