/*
 * Declares the app's REST endpoints as Retrofit suspend calls relative to the api/v1/ base that
 * buildApiService sets, with bodies and replies converted through apiJson. Most calls return the
 * decoded reply type directly, so a non-2xx status surfaces as an HttpException that userMessage
 * can turn into text. Only login returns Response<AuthResponse>, which leaves status handling to
 * its caller. Multipart calls take text fields as a map of RequestBody parts next to a list of
 * file parts, and paths under auth/ are skipped by the client's 401 callback.
 */
package com.miroria.app.data.api

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query

interface ApiService {

    // ── Akış
    @GET("feed")
    suspend fun feed(
        @Query("neighborhood") neighborhood: String? = null,
        @Query("page") page: Int = 1,
    ): FeedResponse

    /**
     * Shares the posts path with createPostWithPhotos: this variant sends JSON, while the other
     * sends multipart fields and photos.
     */
    @POST("posts")
    suspend fun createPost(@Body body: CreatePostBody): CreatePostResponse

    // Çok parçalı post gönderimi — alan parçaları + fotoğraf parçaları.
    @Multipart
    @POST("posts")
    suspend fun createPostWithPhotos(
        @PartMap fields: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part photos: List<MultipartBody.Part>,
    ): CreatePostResponse

    /**
     * The singular post fetches one entry by numeric id, unlike the plural posts used for
     * creating.
     */
    @GET("post")
    suspend fun post(@Query("id") id: Int): PostDetailResponse

    // ── Mekanlar
    @GET("places")
    suspend fun places(
        @Query("category") category: String? = null,
        @Query("neighborhood") neighborhood: Int? = null,
        @Query("q") q: String? = null,
        @Query("sort") sort: String? = null,
        @Query("page") page: Int = 1,
    ): PlacesResponse

    /**
     * Looked up by slug, while places filters neighborhood by an Int id and feed passes
     * neighborhood as a String.
     */
    @GET("place")
    suspend fun place(@Query("slug") slug: String): PlaceDetailResponse

    /**
     * Photos travel as separate parts beside the field map, and an empty list sends the fields
     * only.
     */
    @Multipart
    @POST("places")
    suspend fun submitPlace(
        @PartMap fields: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part photos: List<MultipartBody.Part>,
    ): SubmitPlaceResponse

    // Mevcut bir mekâna fotoğraf ekle
    @Multipart
    @POST("places/photo")
    suspend fun addPlacePhotos(
        @PartMap fields: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part photos: List<MultipartBody.Part>,
    ): AddPhotosResponse

    // ── Mekan yorum & puan — POST
    @POST("places/review")
    suspend fun reviewPlace(@Body body: ReviewBody): SimpleResponse

    // ── Arama — GET
    @GET("search")
    suspend fun search(
        @Query("q") q: String,
        @Query("page") page: Int = 1,
    ): SearchResponse

    // ── Kullanıcı — GET

    @GET("profile")
    suspend fun profile(
        @Query("username") username: String,
        @Query("tab") tab: String? = null,
        @Query("page") page: Int = 1,
    ): ProfileResponse

    // ── Kategoriler ve mahalleler — GET
    @GET("categories")
    suspend fun categories(): CategoriesResponse

    @GET("neighborhoods")
    suspend fun neighborhoods(): NeighborhoodsResponse

    // ── Nöbetçi eczaneler — GET
    @GET("duty-pharmacies")
    suspend fun dutyPharmacies(): DutyPharmaciesResponse

    // ── Profil güncelle — POST
    @POST("profile")
    suspend fun updateProfile(@Body body: ProfileUpdateBody): SimpleResponse

    // ── Şifre değiştir — POST
    @POST("profile/password")
    suspend fun changePassword(@Body body: ChangePasswordBody): SimpleResponse

    // ── Bildirim cihazı (push token) — POST
    @POST("devices")
    suspend fun registerDevice(@Body body: DeviceBody): SimpleResponse

    /**
     * Removal is a POST with its own body type rather than an HTTP DELETE.
     */
    @POST("devices/remove")
    suspend fun removeDevice(@Body body: DeviceRemoveBody): SimpleResponse

    // ── Yükleme
    @Multipart
    @POST("profile/avatar")
    suspend fun uploadAvatar(@Part photo: MultipartBody.Part): SimpleResponse

    @Multipart
    @POST("profile/cover")
    suspend fun uploadCover(@Part photo: MultipartBody.Part): SimpleResponse

    /**
     * Sends no body, so only the Authorization header set by the client goes with it.
     */
    @POST("profile/avatar/remove")
    suspend fun removeAvatar(): SimpleResponse

    @POST("profile/cover/remove")
    suspend fun removeCover(): SimpleResponse

    // ── Etkileşim — POST
    @POST("posts/like")
    suspend fun like(@Body body: LikeBody): LikeResponse

    // ── Bildirimler — GET
    @GET("notifications")
    suspend fun notifications(): NotificationsResponse

    // ── Kimlik doğrulama
    @POST("auth/login")
    suspend fun login(@Body body: EmailPasswordBody): Response<AuthResponse>

    /**
     * Unlike login, register returns the decoded body, so a failed status throws HttpException.
     */
    @POST("auth/register")
    suspend fun register(@Body body: RegisterBody): AuthResponse

    @POST("auth/forgot")
    suspend fun forgot(@Body body: ForgotBody): AuthResponse

    @POST("auth/reset")
    suspend fun reset(@Body body: ResetBody): AuthResponse

    @POST("auth/verify-email")
    suspend fun verifyEmail(@Body body: VerifyBody): AuthResponse

    // ── Oturum
    @GET("me")
    suspend fun me(): MeResponse

    /**
     * Because its path is under auth/, a 401 here never triggers onUnauthorized.
     */
    @POST("auth/logout")
    suspend fun logout(): SimpleResponse
}
