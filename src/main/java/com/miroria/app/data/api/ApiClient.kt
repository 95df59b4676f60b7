package com.miroria.app.data.api

import java.util.concurrent.TimeUnit

import kotlinx.serialization.json.Json

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

// kotlinx.serialization — bilinmeyen alanları yok say, eksik alanlara default ver
val apiJson = Json {
    ignoreUnknownKeys = true
    isLenient = true
    explicitNulls = false
    encodeDefaults = true
}

/**
 * OkHttp: her isteğe Authorization başlığını tokenProvider'dan ekler.
 * 401 dönerse onUnauthorized() çağrılır — yalnızca token vardı ve istek auth
 * uç noktasına değilse.
 */
fun buildOkHttp(
    tokenProvider: () -> String?,
    onUnauthorized: () -> Unit = {},
): OkHttpClient {
    val logging = HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.NONE }
    val auth = Interceptor { chain: Interceptor.Chain ->
        val token = tokenProvider()
        val req = if (token.isNullOrBlank()) {
            chain.request()
        } else {
            chain.request().newBuilder().header("Authorization", "Bearer $token").build()
        }
        val res = chain.proceed(req)
        // "auth/" anywhere in the path counts, so a 401 from login or register, such as a wrong
        // password, never ends the session.
        val isAuthEndpoint = req.url.encodedPath.contains("auth/")
        // Requests sent without a token also skip the callback, so an anonymous 401 does not log
        // anyone out.
        if (res.code == 401 && !token.isNullOrBlank() && !isAuthEndpoint) {
            onUnauthorized()
        }
        res
    }
    // Auth is added first, so the logging interceptor sees the request with the Authorization
    // header already set.
    return OkHttpClient.Builder()
        .addInterceptor(auth)
        .addInterceptor(logging)
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()
}

// Sunucu kökü — JVM özelliği "miroria.server" ile değiştirilir (ör. testlerde yerel sunucu).
// Her okumada yeniden okunur; sonuna "/" eklenir.
val serverRoot: String
    get() = System.getProperty("miroria.server", "https://portal.example/").trimEnd('/') + "/"

fun buildApiService(client: OkHttpClient): ApiService {
    val retrofit = Retrofit.Builder()
        .baseUrl(serverRoot + "api/v1/")
        .client(client)
        .addConverterFactory(apiJson.asConverterFactory("application/json; charset=UTF-8".toMediaType()))
        .build()
    return retrofit.create(ApiService::class.java)
}

// Göreli medya yolunu (ör. "app/uploads/photos/x.jpg") tam URL'e çevirir.
// Mutlak URL ise olduğu gibi döner. Boşsa null.
fun mediaUrl(path: String?): String? {
    if (path.isNullOrBlank()) return null
    if (path.startsWith("http://") || path.startsWith("https://")) return path
    return serverRoot + path.trimStart('/')
}
