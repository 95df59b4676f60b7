// Stand-in for the app's REST server (https://portal.example/api/v1/, media under https://portal.example/),
// which can't be had here: an HTTP server on 127.0.0.1 that does the work of every endpoint ApiService
// calls on StubStore's in-memory state. For the tests and the README's start command. Uploaded files are
// answered as root-relative paths ("uploads/…") and served back from the same root.
package com.miroria.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okio.Buffer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate

class StubServer {
    val store = StubStore()
    private var http: HttpServer? = null

    /** The server root; the app's API base is this + "api/v1/". */
    val baseUrl: String get() = "http://127.0.0.1:${http!!.address.port}/"

    fun start(port: Int = 0): StubServer = apply {
        http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { ex -> try { serve(ex) } finally { ex.close() } }
            start()
        }
    }

    fun stop() {
        http?.stop(0)
        http = null
    }

    private class Res(val code: Int, val body: Map<String, Any?>)
    private class Req(val q: Map<String, String>, val f: Map<String, String>, val files: List<Upload>, val token: String?)

    private fun ok(vararg p: Pair<String, Any?>) = Res(200, mapOf("ok" to true, *p))
    private fun fail(message: String, code: Int = 200) = Res(code, mapOf("ok" to false, "message" to message))

    private fun serve(ex: HttpExchange) {
        val path = ex.requestURI.path.trimStart('/')
        if (path.startsWith("uploads/")) {
            val m = synchronized(store) { store.media[path] }
            return send(ex, if (m == null) 404 else 200, m?.first ?: "text/plain", m?.second ?: ByteArray(0))
        }
        val res = try {
            if (!path.startsWith("api/v1/")) fail("Bulunamadı.", 404)
            else synchronized(store) { api(ex, path.removePrefix("api/v1/")) }
        } catch (e: Exception) {
            fail("Sunucu hatası: ${e.message}", 500)
        }
        send(ex, res.code, "application/json; charset=utf-8", json(res.body).toString().toByteArray())
    }

    private fun send(ex: HttpExchange, code: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.write(bytes)
    }

    private fun form(s: String?): Map<String, String> = s.orEmpty().split('&').filter { '=' in it }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    private fun api(ex: HttpExchange, ep: String): Res {
        val type = ex.requestHeaders.getFirst("Content-Type").orEmpty()
        val body = ex.requestBody.readBytes()
        val fields = mutableMapOf<String, String>()
        val files = mutableListOf<Upload>()
        if (type.startsWith("multipart/")) {
            val mr = MultipartReader(Buffer().write(body), type.toMediaTypeOrNull()?.parameter("boundary") ?: "")
            while (true) {
                val part = mr.nextPart() ?: break
                val cd = part.headers["Content-Disposition"].orEmpty()
                val name = Regex("""[; ]name="([^"]*)"""").find(cd)?.groupValues?.get(1) ?: continue
                val fileName = Regex("""filename="([^"]*)"""").find(cd)?.groupValues?.get(1)
                val bytes = part.body.readByteArray()
                if (fileName == null) fields[name] = bytes.decodeToString()
                else files += Upload(name, fileName, part.headers["Content-Type"] ?: "image/jpeg", bytes)
            }
            mr.close()
        } else if (body.isNotEmpty()) {
            Json.parseToJsonElement(body.decodeToString()).jsonObject.forEach { (k, v) ->
                if (v is JsonPrimitive && v !is JsonNull) fields[k] = v.content
            }
        }
        val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()?.takeIf { it.isNotEmpty() }
        val me = token?.let { store.tokens[it] }?.let(store::user)
        // A token the server doesn't know ends the session, except on the auth/ paths.
        if (token != null && me == null && !ep.startsWith("auth/")) return fail("Oturumun sona erdi. Yeniden giriş yap.", 401)
        val r = Req(form(ex.requestURI.rawQuery), fields, files, token)
        val key = "${ex.requestMethod} $ep"
        val needsUser = (ex.requestMethod == "POST" && (!ep.startsWith("auth/") || ep == "auth/logout")) ||
            ep == "me" || ep == "notifications"
        if (!needsUser) return open(key, r, me)
        return if (me == null) fail("Bu işlem için giriş yapmalısın.", 401) else member(key, r, me)
    }

    /** Endpoints open to everyone; the user, when known, only marks own likes. */
    private fun open(key: String, r: Req, me: User?): Res = with(store) {
        val f = r.f
        val pg = r.q["page"]?.toIntOrNull() ?: 1
        when (key) {
            "POST auth/register" -> {
                val email = f["email"].orEmpty().trim().lowercase()
                when {
                    !email.contains('@') -> fail("Geçerli bir e-posta adresi gir.")
                    f["password"].orEmpty().length < 6 -> fail("Şifre en az 6 karakter olmalı.")
                    byEmail(email) != null -> fail("Bu e-posta adresi zaten kayıtlı.")
                    else -> {
                        val u = addUser(email, f["password"]!!).apply { code = newCode() }
                        ok("message" to "Doğrulama kodu e-posta adresine gönderildi.", "test_code" to u.code)
                    }
                }
            }
            "POST auth/verify-email" -> {
                val u = byEmail(f["email"])
                if (u == null || u.code == null || u.code != f["code"]?.trim()) fail("Doğrulama kodu hatalı.")
                else {
                    u.verified = true; u.code = null
                    ok("token" to token(u), "user" to userJson(u, true))
                }
            }
            "POST auth/login" -> {
                val u = byEmail(f["email"])
                when {
                    u == null || u.password != f["password"] -> fail("E-posta veya şifre hatalı.", 401)
                    !u.verified -> {
                        if (u.code == null) u.code = newCode()
                        Res(200, mapOf("ok" to false, "need_verify" to true, "test_code" to u.code,
                            "message" to "Önce e-posta adresini doğrulaman gerekiyor."))
                    }
                    else -> ok("token" to token(u), "user" to userJson(u, true))
                }
            }
            "POST auth/forgot" -> byEmail(f["email"])?.let { u ->
                u.resetCode = newCode()
                ok("message" to "Şifre sıfırlama kodu e-posta adresine gönderildi.", "test_code" to u.resetCode)
            } ?: fail("Bu e-posta adresiyle kayıtlı hesap yok.")
            "POST auth/reset" -> {
                val u = byEmail(f["email"])
                when {
                    u == null || u.resetCode == null || u.resetCode != f["code"]?.trim() -> fail("Sıfırlama kodu hatalı.")
                    f["password"].orEmpty().length < 6 -> fail("Şifre en az 6 karakter olmalı.")
                    else -> {
                        u.password = f["password"]!!; u.resetCode = null
                        ok("message" to "Şifren yenilendi. Giriş yapabilirsin.")
                    }
                }
            }
            "GET neighborhoods" -> ok("urla_post_count" to top().size, "neighborhoods" to neighborhoods.map { n ->
                mapOf("id" to n.id, "name" to n.name, "slug" to n.slug, "type" to "mahalle", "city" to "Urla",
                    "post_count" to top().count { it.neighborhoodId == n.id })
            })
            "GET categories" -> ok("categories" to categories.map { categoryJson(it) })
            "GET duty-pharmacies" -> ok("date" to LocalDate.now().toString(),
                "pharmacies" to duty().map { mapOf("name" to it.name, "phone" to it.phone, "address" to it.address) })
            "GET feed" -> {
                // No slug (or "urla") is the whole town's feed.
                val slug = r.q["neighborhood"]?.takeIf { it.isNotBlank() && it != "urla" }
                val n = slug?.let { s -> neighborhoods.find { it.slug == s } ?: return fail("Mahalle bulunamadı.", 404) }
                val list = top().filter { n == null || it.neighborhoodId == n.id }
                ok("posts" to list.page(pg).map { postJson(it, me) }, "page" to pg, "feed" to (slug ?: "urla"),
                    "post_count" to list.size)
            }
            "GET post" -> posts.find { it.id == r.q["id"]?.toIntOrNull() }?.let { p ->
                ok("post" to postJson(p, me), "replies" to posts.filter { it.replyTo == p.id }.map { postJson(it, me) })
            } ?: fail("Gönderi bulunamadı.", 404)
            "GET places" -> {
                val c = r.q["category"]?.takeIf { it.isNotBlank() }
                    ?.let { s -> categories.find { it.slug == s } ?: return fail("Kategori bulunamadı.", 404) }
                val nid = r.q["neighborhood"]?.toIntOrNull()
                val text = r.q["q"]?.trim().orEmpty()
                val list = places.filter { p ->
                    p.approved && (c == null || inCat(p, c)) && (nid == null || p.neighborhoodId == nid) &&
                        (text.isEmpty() || listOf(p.name, p.summary, p.description, p.address).any { it?.contains(text, true) == true })
                }
                val sorted = when (r.q["sort"]) {
                    "popular" -> list.sortedByDescending { it.views }
                    "newest" -> list.sortedByDescending { it.id }
                    else -> list.sortedWith(compareByDescending<Place> { rating(it) ?: 0.0 }.thenByDescending { it.googleCount ?: 0 })
                }
                ok("places" to sorted.page(pg).map { placeJson(it, me) })
            }
            "GET place" -> places.find { it.slug == r.q["slug"] }?.let { p ->
                p.views++
                ok("place" to placeJson(p, me, detail = true))
            } ?: fail("Mekan bulunamadı.", 404)
            "GET search" -> {
                val text = r.q["q"]?.trim().orEmpty()
                if (text.startsWith("#")) {
                    val tag = text.drop(1).trim()
                    val rx = Regex("(?<![&\\w])#${Regex.escape(tag)}(?![a-zA-Z0-9_ğüşıöçĞÜŞİÖÇ])", RegexOption.IGNORE_CASE)
                    ok("hashtag" to tag, "page" to pg, "posts" to posts.reversed()
                        .filter { tag.isNotEmpty() && rx.containsMatchIn(it.content) }.page(pg).map { postJson(it, me) })
                } else if (text.isEmpty()) ok("page" to pg)
                else ok("page" to pg,
                    "places" to places.filter { p -> p.approved && listOf(p.name, p.summary, p.description).any { it?.contains(text, true) == true } }
                        .page(pg).map { placeJson(it, me) },
                    "people" to users.filter { u -> u.completed && listOf(u.username, u.fullName).any { it?.contains(text, true) == true } }
                        .page(pg).map { userJson(it, it === me) },
                    "posts" to posts.reversed().filter { it.content.contains(text, true) }.page(pg).map { postJson(it, me) })
            }
            "GET profile" -> users.find { it.completed && it.username.equals(r.q["username"], true) }?.let { u ->
                val replies = r.q["tab"] == "replies"
                ok("user" to userJson(u, u === me), "page" to pg, "posts" to posts.reversed()
                    .filter { it.userId == u.id && (it.replyTo != null) == replies }.page(pg).map { postJson(it, me) })
            } ?: fail("Kullanıcı bulunamadı.", 404)
            else -> fail("Bulunamadı.", 404)
        }
    }

    /** Endpoints that act for the logged-in user. */
    private fun member(key: String, r: Req, me: User): Res = with(store) {
        val f = r.f
        val photos = r.files.filter { it.field.startsWith("photos") }
        when (key) {
            "GET me" -> ok("user" to userJson(me, true))
            "POST auth/logout" -> { r.token?.let { tokens.remove(it) }; ok() }
            "POST devices" -> f["token"]?.takeIf { it.isNotBlank() }?.let { devices[it] = me.id; ok() } ?: fail("Token eksik.")
            "POST devices/remove" -> { f["token"]?.let { if (devices[it] == me.id) devices.remove(it) }; ok() }
            "POST profile" -> {
                val un = f["username"]?.trim()
                val nid = f["neighborhood_id"]?.toIntOrNull()
                when {
                    un != null && users.any { it !== me && it.username.equals(un, true) } -> fail("Bu kullanıcı adı alınmış.")
                    f["neighborhood_id"] != null && nb(nid) == null -> fail("Mahalle bulunamadı.")
                    else -> {
                        un?.let { me.username = it }
                        f["full_name"]?.let { me.fullName = it.trim() }
                        f["bio"]?.let { me.bio = it.trim() }
                        nid?.let { me.neighborhoodId = it }
                        f["gender"]?.let { me.gender = it }
                        ok("message" to "Profilin kaydedildi.", "user" to userJson(me, true))
                    }
                }
            }
            "POST profile/password" -> when {
                f["current_password"] != me.password -> fail("Mevcut şifren hatalı.")
                f["password"].orEmpty().length < 6 -> fail("Yeni şifre en az 6 karakter olmalı.")
                f["password"] != f["password_confirm"] -> fail("Yeni şifre ile tekrarı eşleşmiyor.")
                else -> { me.password = f["password"]!!; ok("message" to "Şifren değiştirildi.") }
            }
            "POST profile/avatar", "POST profile/cover" -> r.files.find { it.field == "photo" }?.let { up ->
                if (key.endsWith("avatar")) me.avatar = save(up) else me.cover = save(up)
                ok("message" to "Fotoğraf güncellendi.", "avatar" to me.avatar, "cover" to me.cover, "user" to userJson(me, true))
            } ?: fail("Fotoğraf bulunamadı.")
            "POST profile/avatar/remove" -> { me.avatar = null; ok("user" to userJson(me, true)) }
            "POST profile/cover/remove" -> { me.cover = null; ok("user" to userJson(me, true)) }
            "POST posts" -> {
                val content = f["content"].orEmpty().trim()
                val parent = f["reply_to_id"]?.toIntOrNull()
                    ?.let { id -> posts.find { it.id == id } ?: return fail("Yanıtlanan gönderi bulunamadı.", 404) }
                val nbRaw = f["neighborhood"] ?: f["neighborhood_id"]
                val n = neighborhoods.find { it.id.toString() == nbRaw || it.slug == nbRaw }
                val place = places.find { it.id == f["place_id"]?.toIntOrNull() }
                if (content.isEmpty() && photos.isEmpty()) return fail("Gönderi boş olamaz.")
                val p = addPost(me, content, parent?.id, n?.id, place?.id, f["lat"]?.toDoubleOrNull(),
                    f["lng"]?.toDoubleOrNull(), photos.map { save(it) })
                ok("id" to p.id, "message" to if (parent == null) "Gönderin paylaşıldı." else "Yanıtın gönderildi.")
            }
            "POST posts/like" -> posts.find { it.id == f["post_id"]?.toIntOrNull() }?.let { p ->
                ok("liked" to toggleLike(me, p), "count" to likes.count { it.second == p.id })
            } ?: fail("Gönderi bulunamadı.", 404)
            "GET notifications" -> ok("notifications" to notes.filter { it.userId == me.id }.reversed().map { n ->
                val actor = user(n.actorId)
                mapOf("id" to n.id, "type" to n.type, "is_read" to n.read, "created_at" to fmt(n.at),
                    "actor_name" to actor.fullName, "actor_username" to actor.username, "post_id" to n.postId,
                    "post_content" to posts.find { it.id == n.postId }?.content)
            })
            "POST places" -> {
                val name = f["name"]?.trim().orEmpty()
                val c = cat(f["category_id"]?.toIntOrNull())
                if (name.isEmpty() || c == null) return fail("Mekan adı ve kategori zorunlu.")
                val p = addPlace(name, c.id, nb(f["neighborhood_id"]?.toIntOrNull())?.id, me.id, approved = false).apply {
                    address = f["address"]; phone = f["phone"]; website = f["website"]
                    summary = f["summary"]; description = f["description"]
                }
                photos.forEach { p.photos += save(it) to me.id }
                ok("id" to p.id, "slug" to p.slug, "message" to "Önerin alındı; onaylandıktan sonra yayında olacak.")
            }
            "POST places/photo" -> places.find { it.id == f["place_id"]?.toIntOrNull() }?.let { p ->
                if (photos.isEmpty()) return fail("Fotoğraf seçilmedi.")
                photos.forEach { p.photos += save(it) to me.id }
                ok("added" to photos.size, "message" to "${photos.size} fotoğraf eklendi.")
            } ?: fail("Mekan bulunamadı.", 404)
            "POST places/review" -> places.find { it.id == f["place_id"]?.toIntOrNull() }?.let { p ->
                val rating = f["rating"]?.toIntOrNull()
                if (rating == null || rating !in 1..5) return fail("Puan 1 ile 5 arasında olmalı.")
                val text = f["review"]?.trim()?.ifEmpty { null }
                // One review per user: a second one replaces the first.
                val own = reviews.find { it.placeId == p.id && it.userId == me.id }
                if (own != null) { own.rating = rating; own.text = text; own.at = now() }
                else reviews += Review(p.id, me.id, rating, text, now())
                ok("message" to if (own != null) "Değerlendirmen güncellendi." else "Değerlendirmen kaydedildi.")
            } ?: fail("Mekan bulunamadı.", 404)
            else -> fail("Bulunamadı.", 404)
        }
    }
}

/** Starts the stub server on the port given (default 8089) and prints its root. */
fun main(args: Array<String>) {
    val server = StubServer().start(args.firstOrNull()?.toIntOrNull() ?: 8089)
    println(server.baseUrl)
}
