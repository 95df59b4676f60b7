// Stand-in for the app's REST server (not part of the app): the in-memory state behind StubServer,
// its seed data (Urla neighbourhoods, categories, places, two users with posts) and the JSON views
// that the app's DTOs read. For the tests and the README's start command.
// Seed logins: ayse@urla.example / sifre123 and mehmet@urla.example / sifre123.
package com.miroria.stubs

import com.miroria.app.ui.components.USER_RANKS
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.UUID
import javax.imageio.ImageIO

/**
 * Keeps the stub server's whole state in mutable lists and maps, where each new user, place, post
 * and note gets the current list size plus one as its id. The init block seeds this state in a
 * fixed order: places first, then the two users, then posts and replies, then likes and reviews,
 * because posts look places up by slug and the replies and likes refer to earlier posts by their
 * position. Counts, ranks and ratings are not stored; the *Json methods work them out from the
 * lists each time they are called, and `json()` turns the resulting maps into JSON.
 */
private val TR = Locale("tr")
private val FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
fun now(): LocalDateTime = LocalDateTime.now(ZoneId.of("Europe/Istanbul"))

class User(val id: Int, val email: String, var password: String) {
    var verified = false
    var code: String? = null
    var resetCode: String? = null
    var username: String? = null
    var fullName: String? = null
    var bio: String? = null
    var avatar: String? = null
    var cover: String? = null
    var neighborhoodId: Int? = null
    var gender: String? = null
    var createdAt = now()
    val completed get() = !username.isNullOrBlank() && !fullName.isNullOrBlank() && neighborhoodId != null
}

class Neighborhood(val id: Int, val slug: String, val name: String)
class Category(val id: Int, val parentId: Int?, val slug: String, val name: String, val color: String)
class Upload(val field: String, val fileName: String?, val type: String, val bytes: ByteArray)

class Place(val id: Int, val name: String, val slug: String, val categoryId: Int, val neighborhoodId: Int?,
            val submitter: Int?, val approved: Boolean) {
    var summary: String? = null
    var description: String? = null
    var address: String? = null
    var phone: String? = null
    var website: String? = null
    var instagram: String? = null
    var googleRating: Double? = null
    var googleCount: Int? = null
    var featured = false
    var views = 0
    var lat: Double? = null
    var lng: Double? = null
    var hours: List<Map<String, Any?>> = emptyList()
    val photos = mutableListOf<Pair<String, Int?>>() // yol, yükleyen kullanıcı
}

class Review(val placeId: Int, val userId: Int, var rating: Int, var text: String?, var at: LocalDateTime)
class Post(val id: Int, val userId: Int, val content: String, val replyTo: Int?, val neighborhoodId: Int?,
           val placeId: Int?, val lat: Double?, val lng: Double?, val media: List<String>, val at: LocalDateTime)
class Note(val id: Int, val userId: Int, val actorId: Int, val type: String, val postId: Int, val at: LocalDateTime) {
    var read = false
}

/** Converts maps, lists and primitives to JSON; null map values are left out. */
fun json(v: Any?): JsonElement = when (v) {
    null -> JsonNull
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Map<*, *> -> JsonObject(
        v.entries.filter { it.value != null }.associate { it.key.toString() to json(it.value) })
    is Iterable<*> -> JsonArray(v.map(::json))
    else -> JsonPrimitive(v.toString())
}

fun <T> List<T>.page(p: Int): List<T> = drop((p - 1).coerceAtLeast(0) * 20).take(20)

class StubStore {
    val users = mutableListOf<User>()
    val tokens = mutableMapOf<String, Int>()
    val devices = mutableMapOf<String, Int>() // push token → kullanıcı
    val places = mutableListOf<Place>()
    val reviews = mutableListOf<Review>()
    val posts = mutableListOf<Post>()
    val likes = mutableSetOf<Pair<Int, Int>>() // (kullanıcı, gönderi)
    val notes = mutableListOf<Note>()
    val media = mutableMapOf<String, Pair<String, ByteArray>>() // "uploads/x.jpg" → (tür, bayt)

    val neighborhoods = listOf("iskele" to "İskele", "cesmealti" to "Çeşmealtı", "zeytinalani" to "Zeytinalanı",
        "kuscular" to "Kuşçular", "bademler" to "Bademler", "yelalti" to "Yelaltı")
        .mapIndexed { i, (s, n) -> Neighborhood(i + 1, s, n) }

    val categories = listOf(
        Category(1, null, "restaurants", "Restoranlar", "#c0563b"), Category(2, 1, "cafes", "Kafeler", "#8a5a3c"),
        Category(3, 1, "bakeries", "Fırınlar", "#b9822f"), Category(4, 1, "wineries", "Şarap Evleri", "#7b2d43"),
        Category(5, null, "sports", "Spor", "#0e7490"), Category(6, 5, "surf-clubs", "Sörf Kulüpleri", "#0891b2"),
        Category(7, 5, "sailing-clubs", "Yelken Kulüpleri", "#1d4ed8"), Category(8, 5, "tennis-clubs", "Tenis Kulüpleri", "#65a30d"),
        Category(9, null, "services", "Hizmetler", "#64737c"), Category(10, 9, "barbers", "Berberler", "#475569"),
        Category(11, 9, "plumbers", "Tesisatçılar", "#57534e"), Category(12, 9, "electricians", "Elektrikçiler", "#ca8a04"),
        Category(13, null, "health", "Sağlık", "#dc2626"), Category(14, 13, "pharmacies", "Eczaneler", "#16a34a"),
        Category(15, null, "sights", "Gezilecek Yerler", "#6d7f45"), Category(16, null, "accommodation", "Konaklama", "#7c3aed"),
        Category(17, null, "markets", "Pazar ve Marketler", "#ea580c"),
    )

    fun user(id: Int) = users.first { it.id == id }
    fun byEmail(email: String?) = users.find { it.email.equals(email?.trim(), true) }
    fun nb(id: Int?) = neighborhoods.find { it.id == id }
    fun cat(id: Int?) = categories.find { it.id == id }
    fun top() = posts.filter { it.replyTo == null }.reversed()
    fun token(u: User) = UUID.randomUUID().toString().also { tokens[it] = u.id }
    fun newCode() = (100000..999999).random().toString()
    fun inCat(p: Place, c: Category) = p.categoryId == c.id || cat(p.categoryId)?.parentId == c.id

    fun addUser(email: String, password: String) = User(users.size + 1, email, password).also { users += it }

    fun save(up: Upload): String {
        val ext = up.fileName?.substringAfterLast('.', "")?.takeIf { it.length in 1..4 } ?: "jpg"
        return "uploads/${media.size + 1}-${UUID.randomUUID().toString().take(8)}.$ext".also { media[it] = up.type to up.bytes }
    }

    fun slugFor(name: String): String {
        val tr = mapOf('ç' to 'c', 'ğ' to 'g', 'ı' to 'i', 'ö' to 'o', 'ş' to 's', 'ü' to 'u', 'â' to 'a', 'î' to 'i')
        val base = name.lowercase(TR).map { tr[it] ?: it }.joinToString("")
            .replace(Regex("[^a-z0-9]+"), "-").trim('-').ifEmpty { "mekan" }
        return generateSequence(1) { it + 1 }.map { if (it == 1) base else "$base-$it" }.first { s -> places.none { it.slug == s } }
    }

    fun addPlace(name: String, categoryId: Int, neighborhoodId: Int?, submitter: Int?, approved: Boolean) =
        Place(places.size + 1, name, slugFor(name), categoryId, neighborhoodId, submitter, approved).also { places += it }

    fun addPost(u: User, content: String, replyTo: Int?, nbId: Int?, placeId: Int?, lat: Double?, lng: Double?,
                media: List<String>, at: LocalDateTime = now()): Post {
        val p = Post(posts.size + 1, u.id, content, replyTo, nbId, placeId, lat, lng, media, at)
        posts += p
        replyTo?.let { notify(posts.first { it.id == replyTo }.userId, u, "reply", replyTo) }
        return p
    }

    /** Toggles the like; answers whether it is now liked. */
    fun toggleLike(u: User, post: Post): Boolean {
        if (!likes.remove(u.id to post.id)) {
            likes += u.id to post.id
            if (notes.none { it.actorId == u.id && it.postId == post.id && it.type == "like" }) notify(post.userId, u, "like", post.id)
            return true
        }
        return false
    }

    private fun notify(to: Int, actor: User, type: String, postId: Int) {
        if (to != actor.id) notes += Note(notes.size + 1, to, actor.id, type, postId, now())
    }

    /** Today's duty pharmacies: two of the pharmacies in turn, changing every day. */
    fun duty(): List<Place> {
        val ph = places.filter { cat(it.categoryId)?.slug == "pharmacies" && it.approved }
        if (ph.isEmpty()) return ph
        val d = LocalDate.now(ZoneId.of("Europe/Istanbul")).dayOfYear
        return listOf(ph[d % ph.size], ph[(d + 1) % ph.size]).distinct()
    }

    fun fmt(t: LocalDateTime): String = t.format(FMT)

    fun contributions(u: User): Map<String, Int> {
        val mine = posts.filter { it.userId == u.id }
        return linkedMapOf(
            "posts" to mine.count { it.replyTo == null },
            "replies" to mine.count { it.replyTo != null },
            "likes_given" to likes.count { it.first == u.id },
            "likes_received" to likes.count { l -> mine.any { it.id == l.second } },
            "reviews" to reviews.count { it.userId == u.id },
            "place_photos" to places.sumOf { p -> p.photos.count { it.second == u.id } },
            "places_added" to places.count { it.submitter == u.id && it.approved },
            "places_pending" to places.count { it.submitter == u.id && !it.approved },
        )
    }

    /** The rung of USER_RANKS that the summed contributions reach. */
    fun rank(u: User): Map<String, Any?> {
        val pts = contributions(u).values.sum()
        val i = USER_RANKS.indexOfLast { it.min <= pts }.coerceAtLeast(0)
        val r = USER_RANKS[i]
        val next = USER_RANKS.getOrNull(i + 1)
        return mapOf("slug" to r.slug, "name" to r.name, "color" to r.color, "blurb" to r.blurb, "points" to pts,
            "level" to i + 1, "total" to USER_RANKS.size,
            "progress" to if (next == null) 100 else (pts - r.min) * 100 / (next.min - r.min),
            "next" to next?.let { mapOf("slug" to it.slug, "name" to it.name) })
    }

    fun userJson(u: User, self: Boolean): Map<String, Any?> {
        val n = nb(u.neighborhoodId)
        return mapOf("id" to u.id, "username" to u.username, "full_name" to u.fullName, "bio" to u.bio,
            "avatar" to u.avatar, "cover" to u.cover, "email" to u.email.takeIf { self },
            "neighborhood_id" to u.neighborhoodId, "neighborhood_name" to n?.name, "neighborhood_slug" to n?.slug,
            "gender" to u.gender, "post_count" to posts.count { it.userId == u.id && it.replyTo == null },
            "profile_completed" to u.completed,
            "unread_notifications" to if (self) notes.count { it.userId == u.id && !it.read } else null,
            "created_at" to fmt(u.createdAt), "rank" to rank(u), "contributions" to contributions(u))
    }

    fun postJson(p: Post, viewer: User?): Map<String, Any?> {
        val u = user(p.userId)
        val n = nb(p.neighborhoodId)
        val pl = places.find { it.id == p.placeId }
        val r = rank(u)
        return mapOf("id" to p.id, "user_id" to u.id, "content" to p.content, "username" to u.username,
            "full_name" to u.fullName, "avatar" to u.avatar,
            "like_count" to likes.count { it.second == p.id }, "reply_count" to posts.count { it.replyTo == p.id },
            "liked" to (viewer != null && (viewer.id to p.id) in likes),
            "neighborhood_name" to n?.name, "neighborhood_slug" to n?.slug,
            "neigh_tags" to listOfNotNull(n).map { mapOf("name" to it.name, "slug" to it.slug) },
            "place_name" to pl?.name, "place_slug" to pl?.slug,
            "reply_to_username" to p.replyTo?.let { id -> user(posts.first { it.id == id }.userId).username },
            "created_at" to fmt(p.at), "media" to p.media, "lat" to p.lat, "lng" to p.lng,
            "rank_name" to r["name"], "rank_slug" to r["slug"], "rank_color" to r["color"],
            "rank_level" to r["level"], "rank_total" to r["total"])
    }

    /** Own reviews' average when there are any, else the Google rating. */
    fun rating(p: Place): Double? = reviews.filter { it.placeId == p.id }.map { it.rating }
        .takeIf { it.isNotEmpty() }?.let { Math.round(it.average() * 10) / 10.0 } ?: p.googleRating

    fun placeJson(p: Place, viewer: User?, detail: Boolean = false): Map<String, Any?> {
        val c = cat(p.categoryId)!!
        val rs = reviews.filter { it.placeId == p.id }.sortedByDescending { it.at }
        val m = mutableMapOf<String, Any?>("id" to p.id, "name" to p.name, "slug" to p.slug, "summary" to p.summary,
            "description" to p.description, "address" to p.address, "phone" to p.phone, "website" to p.website,
            "instagram" to p.instagram, "cover_photo" to p.photos.firstOrNull()?.first,
            "avg_rating" to if (rs.isEmpty()) null else rating(p), "review_count" to rs.size, "view_count" to p.views,
            "google_rating" to p.googleRating, "google_review_count" to p.googleCount, "is_featured" to p.featured,
            "is_approved" to p.approved, "category_name" to c.name, "category_slug" to c.slug,
            "category_color" to c.color, "neighborhood_name" to nb(p.neighborhoodId)?.name,
            "latitude" to p.lat, "longitude" to p.lng)
        if (detail) m += mapOf("hours" to p.hours, "photos" to p.photos.map { it.first },
            "reviews" to rs.map { r ->
                val u = user(r.userId)
                mapOf("avatar" to u.avatar, "full_name" to u.fullName, "username" to u.username,
                    "created_at" to fmt(r.at), "rating" to r.rating, "review" to r.text)
            },
            "posts" to top().filter { it.placeId == p.id }.take(20).map { postJson(it, viewer) })
        return m
    }

    fun categoryJson(c: Category) = mapOf("id" to c.id, "parent_id" to c.parentId, "name" to c.name, "slug" to c.slug,
        "icon" to c.slug, "color" to c.color, "description" to "Urla'daki ${c.name.lowercase(TR)}",
        "place_count" to places.count { it.approved && inCat(it, c) })

    private fun png(rgb: Int): ByteArray {
        val img = BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB)
        img.createGraphics().apply { color = Color(rgb); fillRect(0, 0, 96, 64); dispose() }
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }

    private fun week(open: String, close: String, closedDay: Int?) = (1..7).map { d ->
        if (d == closedDay) mapOf("day_of_week" to d, "is_closed" to true)
        else mapOf("day_of_week" to d, "opens_at" to open, "closes_at" to close)
    }

    init {
        seedPlaces.lines().filter { it.isNotBlank() }.forEachIndexed { i, line ->
            val f = line.removePrefix("*").split('|')
            val c = categories.first { it.slug == f[1] }
            val n = neighborhoods.first { it.slug == f[2] }
            addPlace(f[0], c.id, n.id, null, true).apply {
                summary = f[5].ifBlank { null }
                featured = line.startsWith("*")
                googleRating = f[3].toDouble(); googleCount = f[4].toInt(); views = (id * 37) % 200
                address = "${n.name} Mah. No:${id + 3}, Urla / İzmir"
                phone = "0232 754 ${1000 + id * 97 % 9000}"
                if (i % 3 == 0) website = "https://www.$slug.example"
                if (i % 2 == 0) instagram = slug.replace("-", "")
                lat = (38320 + id % 9 * 4) / 1000.0; lng = (26760 + id % 7 * 5) / 1000.0
                hours = when (cat(c.parentId)?.slug ?: c.slug) {
                    "health" -> week("08:30", "19:00", 7); "sights" -> week("08:00", "19:00", null)
                    "services" -> week("09:00", "18:00", 7); else -> week("09:00", "23:00", if (i % 4 == 0) 1 else null)
                }
                val rgb = c.color.removePrefix("#").toInt(16)
                repeat(if (featured) 3 else 1) { k -> photos += save(Upload("photos[]", "p.png", "image/png", png(rgb + k * 0x101010))) to null }
            }
        }
        val ayse = addUser("ayse@urla.example", "sifre123").apply {
            username = "ayse"; fullName = "Ayşe Yılmaz"; neighborhoodId = 1; gender = "female"; verified = true
            bio = "İskele'de yaşıyorum, enginar ve deniz tutkunu."; createdAt = now().minusMonths(8)
        }
        val mehmet = addUser("mehmet@urla.example", "sifre123").apply {
            username = "mehmet"; fullName = "Mehmet Kaya"; neighborhoodId = 2; gender = "male"; verified = true
            createdAt = now().minusMonths(5)
        }
        val lines = seedPosts.lines().filter { it.isNotBlank() }
        lines.forEachIndexed { i, line ->
            val parts = line.split('|')
            addPost(if (i % 2 == 0) ayse else mehmet, parts[1], null, neighborhoods.first { it.slug == parts[0] }.id,
                parts.getOrNull(2)?.let { s -> places.first { it.slug == s }.id }, null, null, emptyList(),
                now().minusHours((lines.size - i) * 3L))
        }
        addPost(mehmet, "Ben de oradaydım, muhteşemdi!", 1, 1, null, null, null, emptyList())
        addPost(ayse, "Teşekkürler, hemen gidiyorum.", 2, 2, null, null, null, emptyList())
        addPost(mehmet, "Bademli olanı mutlaka dene.", 7, 1, null, null, null, emptyList())
        listOf(1, 7, 9).forEach { toggleLike(mehmet, posts[it - 1]) }
        listOf(2, 12).forEach { toggleLike(ayse, posts[it - 1]) }
        reviews += Review(places.first { it.slug == "liman-kahvesi" }.id, ayse.id, 5, "Kahvesi çok güzel, manzara eşsiz.", now().minusDays(3))
        reviews += Review(places.first { it.slug == "kucuk-ev-meyhane" }.id, mehmet.id, 5, "Mezeler harika, servis biraz yavaş.", now().minusDays(1))
    }
}

// ad|kategori|mahalle|Google puanı|Google yorum sayısı|özet ("*" = öne çıkan)
private val seedPlaces = """
*Küçük Ev Meyhane|restaurants|iskele|4.8|612|Deniz kenarında meze ve rakı sofrası
Enginar Sofrası|restaurants|iskele|4.5|288|Enginarın her hâli, ev yemekleri
Balıkçı Hasan|restaurants|cesmealti|4.6|941|Günlük tutulan balık, sahilde masa
Zeytin Ağacı Lokantası|restaurants|zeytinalani|4.3|156|Zeytinyağlılar ve esnaf yemekleri
Köy Sofrası|restaurants|bademler|4.4|203|Gözleme ve köy kahvaltısı
Rüzgar Pide|restaurants|yelalti|4.1|98|Odun fırınında pide ve lahmacun
Çarşı Köftecisi|restaurants|iskele|4.2|431|Izgara köfte ve piyaz
Sahil Balık Evi|restaurants|cesmealti|4.0|377|Balık ve deniz ürünleri
*Liman Kahvesi|cafes|iskele|4.7|520|Limana bakan bahçede kahve ve ev kurabiyesi
Taş Kahve|cafes|kuscular|4.4|143|Taş avluda Türk kahvesi
Badem Kafe|cafes|bademler|4.5|167|Bademli tatlılar, köy meydanında
Sahil Çay Bahçesi|cafes|cesmealti|4.2|301|Deniz manzaralı çay bahçesi
Kitap Kafe|cafes|iskele|4.3|89|Kitaplar arasında filtre kahve
Zeytinlik Kafe|cafes|zeytinalani|4.1|64|Zeytin ağaçları altında kahvaltı
Bağ Kahvesi|cafes|kuscular|4.0|52|Bağ yolunda mola
Ekmek Teknesi Fırını|bakeries|iskele|4.6|214|Ekşi mayalı ekmek, sabah yedide sıcak
Urla Simitçisi|bakeries|zeytinalani|4.3|120|Susamlı simit ve poğaça
Köy Fırını|bakeries|bademler|4.4|75|Taş fırında köy ekmeği
*Bağ Evi Şarapçılık|wineries|kuscular|4.8|702|Bağda tadım ve yerel üzüm çeşitleri
Yelaltı Bağları|wineries|yelalti|4.5|233|Butik üretim, gün batımında tadım
Kırmızı Toprak Şarapları|wineries|kuscular|4.4|180|Organik bağ ve tadım odası
Değirmen Şaraphanesi|wineries|bademler|4.2|95|Eski değirmende şarap evi
Urla Spor Salonu|sports|iskele|4.0|61|Fitness ve grup dersleri
Rüzgar Sörf Okulu|surf-clubs|cesmealti|4.7|188|Başlangıç ve ileri seviye sörf dersleri
İskele Yelken Kulübü|sailing-clubs|iskele|4.6|142|Çocuk ve yetişkin yelken eğitimi
Zeytinlik Tenis|tennis-clubs|zeytinalani|4.3|47|Toprak kortlar, akşam ışıklı
Berber Mustafa|barbers|iskele|4.6|133|Klasik tıraş, randevusuz
Usta Tesisat|plumbers|zeytinalani|4.2|38|Tesisat onarımı, acil servis
Işık Elektrik|electricians|yelalti|4.1|29|Elektrik tesisatı ve arıza
İskele Eczanesi|pharmacies|iskele|4.5|40|
Şifa Eczanesi|pharmacies|zeytinalani|4.4|33|
Deniz Eczanesi|pharmacies|cesmealti|4.3|21|
Bademler Eczanesi|pharmacies|bademler|4.2|12|
*Klazomenai Antik Kenti|sights|iskele|4.6|2210|Zeytinyağı işliğiyle ünlü antik İyon kenti
Karantina Adası|sights|iskele|4.5|860|Tarihi yapılar ve sahil yürüyüşü
Urla Bağ Yolu|sights|kuscular|4.7|540|Bağlar arasında bisiklet ve yürüyüş rotası
Zeytin Konak Otel|accommodation|zeytinalani|4.6|310|Taş konakta butik otel
Bademler Köy Evi|accommodation|bademler|4.4|122|Bahçeli pansiyon
Salı Pazarı|markets|iskele|4.5|670|Her salı kurulan üretici pazarı
Kuşçular Manavı|markets|kuscular|4.3|44|Bahçeden sebze ve meyve
"""

// mahalle|metin|mekân (sırayla ayse ve mehmet yazar)
private val seedPosts = """
iskele|Sabah İskele'de gün doğumu harikaydı #urla
cesmealti|Balıkçılar bugün bol barbunya getirmiş, erken gidin.
zeytinalani|Zeytinalanı yolunda su kesintisi var, akşama kadar sürecekmiş.
kuscular|Bağ bozumu başladı, yardım isteyen var mı? #bağbozumu
bademler|Köy kahvesinde akşam satranç turnuvası var, herkes davetli.
cesmealti|Rüzgar bugün sörf için birebir, sahile iniyoruz.
iskele|Liman Kahvesi'nin yeni kurabiyelerini deneyen oldu mu?|liman-kahvesi
iskele|Salı pazarında enginar fiyatları düştü #enginar|sali-pazari
iskele|Kayıp kedi: sarı tekir, İskele civarında görüldü. Gören haber versin.
kuscular|Bağ Yolu bisiklet turu pazar sabahı dokuzda. #urla|urla-bag-yolu
zeytinalani|Çocuk parkındaki salıncaklar yenilenmiş, teşekkürler.
cesmealti|Akşam yürüyüşü için sahil yolu çok güzel #urla
bademler|Badem çiçekleri açtı, fotoğraf için tam zamanı.
iskele|Enginar festivali bu hafta sonu başlıyor, kaçırmayın! #enginar
cesmealti|Sahilde temizlik günü cumartesi onda, eldiven getirin.
yelalti|Yelaltı yolunda asfalt çalışması var, dikkatli olun.
kuscular|Taş Kahve'de canlı müzik akşamı harikaydı.|tas-kahve
zeytinalani|Zeytin hasadı için yardım arayan var mı?
iskele|Klazomenai'de rehberli gezi çarşamba günü. #urla|klazomenai-antik-kenti
bademler|Köy fırınından sıcak ekmek aldım, hâlâ buharı tütüyor.
cesmealti|Balıkçı Hasan'da akşam yemeği, levrek çok tazeydi.|balikci-hasan
yelalti|Yağmur sonrası gökkuşağı çıktı, gören oldu mu?
"""
