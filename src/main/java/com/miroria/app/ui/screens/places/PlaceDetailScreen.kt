/*
 * Renders the detail page for one place, chosen by slug, inside a Compose screen. A view model
 * created per slug exposes a UI state flow. The screen collects that flow and shows one of three
 * things: a spinner, an error text, or the full body. The body is a lazy list of panels built from
 * the loaded PlaceDto. Gallery taps, photo picking, likes and flash messages go back to the view
 * model. Category and post taps go to callbacks supplied by the caller.
 */
package com.miroria.app.ui.screens.places

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.Article
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Snackbar
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.miroria.app.AppContainer
import com.miroria.app.data.api.PlaceDto
import com.miroria.app.data.api.PostDto
import com.miroria.app.data.api.mediaUrl
import com.miroria.app.ui.components.GoogleBadge
import com.miroria.app.ui.components.Lightbox
import com.miroria.app.ui.components.PanelBox
import com.miroria.app.ui.components.PostCard
import com.miroria.app.ui.components.PostCardActions
import com.miroria.app.ui.components.RatingLine
import com.miroria.app.ui.theme.ink
import com.miroria.app.ui.theme.line
import com.miroria.app.ui.theme.muted
import com.miroria.app.ui.theme.sea
import com.miroria.app.ui.theme.white
import com.miroria.app.ui.util.hexColor
import com.miroria.app.ui.util.priceLabel
import kotlinx.coroutines.delay

/** Hafta günü sıralaması (pzt=0 … paz=6). */
internal val dayNames = listOf("Pazartesi", "Salı", "Çarşamba", "Perşembe", "Cuma", "Cumartesi", "Pazar")

/**
 * Mekan / Bölge detay ekranı.
 *
 * Veriyi [PlaceDetailViewModel] sağlar; gövde [PlaceDetailBody]'de çizilir.
 */
@Composable
fun PlaceDetailScreen(
    container: AppContainer,
    slug: String,
    canEdit: Boolean,
    onBack: () -> Unit,
    onCategoryClick: (String) -> Unit = {},
    /** Gönderi kartlarına dokunulduğunda çağrılır. */
    onItemClick: (Int) -> Unit = {},
    /** Gönderi kartlarındaki eylemler; varsayılan boş. */
    actions: PostCardActions = PostCardActions(),
) {
    // Her slug için ayrı ViewModel anahtarı.
    val vm: PlaceDetailViewModel = viewModel(
        key = "place-$slug",
        factory = PlaceDetailViewModel.factory(container, slug),
    )
    // Collecting with lifecycle awareness stops collection while the screen is below the started
    // state; each new emission of ui recomposes everything below with the latest state.
    val state by vm.ui.collectAsStateWithLifecycle()
    val place = state.place

    Column(modifier = Modifier.fillMaxSize()) {
        // Başlık: kategori adı, yoksa mekan adı, o da yoksa "Mekan".
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Geri") }
            // The fallback is taken in order, so a place without a category shows its own name,
            // and a null place shows the fixed default.
            val headTitle = place?.categoryName ?: place?.name ?: "Mekan"
            Text(
                headTitle,
                // Kategorisi olan mekanda başlık kategoriye gider; kategorisi yoksa tıklanmaz.
                modifier = place?.categorySlug?.let { slug -> Modifier.clickable { onCategoryClick(slug) } } ?: Modifier,
                style = MaterialTheme.typography.titleMedium,
            )
        }
        HorizontalDivider(color = line)

        Box(Modifier.fillMaxSize()) {
            // Order matters here: loading is checked before place, so the spinner replaces the
            // body even when an earlier place is still held in state.
            when {
                state.loading -> Column(Modifier.fillMaxSize(), Arrangement.Center, Alignment.CenterHorizontally) {
                    CircularProgressIndicator(color = sea)
                }
                // Reached only after loading ends with no place; the view model's error text wins
                // over the generic not-found message.
                place == null -> Column(
                    Modifier.fillMaxSize().padding(32.dp), Arrangement.Center, Alignment.CenterHorizontally,
                ) {
                    Text(state.error ?: "Mekan bulunamadı.", color = muted)
                }
                else -> PlaceDetailBody(place, state, vm, canEdit, onCategoryClick, onItemClick, actions)
            }

            // Geçici bildirim; 3 sn sonra silinir.
            state.flash?.let { msg ->
                LaunchedEffect(msg) {
                    // The effect is keyed on the message text, so a different message restarts the
                    // three-second timer; the same text arriving again while one is showing does
                    // not.
                    delay(3000)
                    vm.clearFlash()
                }
                // The snackbar sits in the Box above the list rather than inside it, so it floats
                // over scrolled content without shifting items.
                Snackbar(
                    modifier = Modifier.align(Alignment.BottomCenter)
                        .padding(horizontal = 16.dp).padding(bottom = 90.dp),
                    containerColor = ink, contentColor = white,
                ) { Text(msg) }
            }
        }
    }
}

/**
 * Mekan detay gövdesi — başlık/puanlama/hakkında/iletişim/galeri/sahiplenme/değerlendirmeler/
 * gönderiler.
 */
@Composable
private fun PlaceDetailBody(
    dto: PlaceDto,
    state: PlaceDetailUiState,
    vm: PlaceDetailViewModel,
    canEdit: Boolean,
    onCategoryClick: (String) -> Unit,
    onItemClick: (Int) -> Unit,
    actions: PostCardActions,
) {
    val context = LocalContext.current
    // Any failure to start the view activity is swallowed by runCatching, for example when no app
    // can handle the URL, so a bad link leaves the screen unchanged instead of crashing.
    fun openUrl(url: String) {
        runCatching {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }
    val catColor = hexColor(dto.categoryColor)

    // ── Lightbox + fotoğraf yükleme seçici (en fazla 4 fotoğraf).
    val selectedIndex = remember { mutableIntStateOf(-1) }
    // The picker callback forwards the returned URI list straight to the view model; a cancelled
    // pick yields an empty list, which is still passed on.
    val pickPhotos = rememberLauncherForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(PLACE_PHOTO_MAX),
    ) { uris -> vm.addPhotos(uris) }
    // An index of -1 means the lightbox is closed, and the dismiss callback restores it. The
    // emptiness check keeps a stale index from opening a viewer with no photos; the index is not
    // checked against the list size. Because the state uses remember, an open lightbox closes on
    // configuration change.
    if (selectedIndex.intValue >= 0 && dto.photos.isNotEmpty()) {
        Lightbox(dto.photos, selectedIndex.intValue) {
            selectedIndex.intValue = -1
        }
    }

    // googleUrl yoksa koordinattan üret.
    val mapsUrl = dto.googleUrl ?: dto.latitude?.let { lat -> dto.longitude?.let { lng ->
        "https://www.google.com/maps?q=$lat,$lng"
    } }

    // Every entry has a stable key, so scroll position and item state follow the same section when
    // entries before it appear or disappear, such as the pending banner or the claim box.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 12.dp, end = 12.dp, top = 10.dp, bottom = 96.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // ── Onay bekliyor bandı.
        if (!dto.isApproved) item(key = "pending") {
            // Shown only while isApproved is false, as the first entry above the header card.
            InfoBanner(
                "Bu öneri moderasyon onayını bekliyor. Yayınlanınca görünür olacak.",
                fg = Color(0xFF92610f), bg = Color(0xFFFFF8E1), border = Color(0xFFFFE082),
            )
        }

        // ── Başlık kartı ──
        item(key = "header") { PlaceDetailHeader(catColor, dto, onCategoryClick) }

        // ── Puanlama ──
        item(key = "ratings") { PlaceRatings(dto, context) }

        // ── Hakkında ──
        item(key = "about") { PlaceAbout(dto) }

        // ── İletişim ──
        PlaceDetailContactSection(dto, mapsUrl, context, ::openUrl)

        // ── Galeri + fotoğraf yükleme ──
        item(key = "photos") { with(PhotoSection(dto, canEdit, selectedIndex, state, pickPhotos)) { invoke() } }

        // ── Sahiplenme: yalnız sahipsiz mekanlarda, gezilecek yerler hariç.
        if (dto.ownerId == null && dto.categorySlug != "sights") item(key = "claim") {
            // The claim box appears only when ownerId is null and the category slug is not
            // "sights"; a place with no category slug still qualifies.
            PlaceClaim(context, dto)
        }

        // ── Değerlendirmeler ──
        item(key = "reviews") { PanelBox(title = "Değerlendirmeler") { PlaceDetailBodyReviews(canEdit, state, vm, dto)(this) } }

        // ── Gönderiler ──
        if (dto.posts.isNotEmpty()) {
            // The title and the post entries are added only when the post list is non-empty, so no
            // empty heading ever appears.
            item(key = "posts-title") { SectionTitle("Gönderiler", Icons.Outlined.Article) }
            // Keys are "post-" plus the post id. Two posts with the same id would give duplicate
            // keys, and a lazy list rejects duplicate keys at runtime.
            items(dto.posts, key = { "post-${it.id}" }) { p ->
                PostItem(p, vm, onItemClick, actions)
            }
        }

    }
}

/** İletişim satırı: ikon + etiket, isteğe bağlı tıklanabilir. */
@Composable
internal fun ContactRow(
    icon: @Composable () -> Unit,
    text: String,
    isLink: Boolean = false,
    onClick: (() -> Unit)? = null,
) {
    // The clickable modifier is added before the padding, so the touch and ripple area covers the
    // whole padded row. With a null onClick the row is inert even when isLink styles it as a link.
    Row(
        Modifier
            .then(if (onClick != null) Modifier.clickable { onClick() } else Modifier)
            .fillMaxWidth().padding(vertical = 5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        icon()
        // isLink changes only the colour and weight of the text; it has no effect on behaviour.
        Text(
            text,
            modifier = Modifier.padding(start = 8.dp),
            color = if (isLink) sea else ink,
            fontSize = 13.5.sp,
            fontWeight = if (isLink) FontWeight.SemiBold else FontWeight.Normal,
            lineHeight = 19.sp,
        )
    }
}

/** Renkli bilgi bandı (ör. onay bekleyen öneri). */
@Composable
private fun InfoBanner(text: String, fg: Color, bg: Color, border: Color) {
    // Background and border are applied before the padding, so the fill and outline enclose the
    // padded text.
    Text(
        text,
        modifier = Modifier.fillMaxWidth()
            .background(bg, RoundedCornerShape(12.dp))
            .border(1.dp, border, RoundedCornerShape(12.dp))
            .padding(horizontal = 14.dp, vertical = 10.dp),
        color = fg,
        fontSize = 13.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 18.sp,
    )
}

/** Başlık kartı: kapak fotoğrafı, kategori, ad, mahalle ve fiyat düzeyi, kısa özet. */
@Composable
private fun PlaceDetailHeader(catColor: Color, dto: PlaceDto, onCategoryClick: (String) -> Unit) {
    // The card's layout is a column: an optional full-width cover image, then a padded block of
    // text lines.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = white,
        border = BorderStroke(1.dp, line),
    ) {
        Column {
            // Kapak yoksa görsel alanı hiç çizilmez.
            mediaUrl(dto.coverPhoto)?.let { url ->
                AsyncImage(
                    model = url,
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxWidth().height(190.dp),
                )
            }
            Column(Modifier.padding(14.dp)) {
                // The category label shows only when a name exists, and it can be tapped only when
                // a slug also exists.
                dto.categoryName?.let { name ->
                    Text(
                        name.uppercase(),
                        modifier = dto.categorySlug?.let { slug -> Modifier.clickable { onCategoryClick(slug) } } ?: Modifier,
                        color = catColor,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.ExtraBold,
                    )
                }
                Text(dto.name, color = ink, fontSize = 22.sp, fontWeight = FontWeight.ExtraBold, lineHeight = 27.sp)
                // Mahalle ve fiyat düzeyi tek satırda; ikisi de yoksa satır çizilmez.
                val meta = listOfNotNull(dto.neighborhoodName, priceLabel(dto.priceLevel).ifEmpty { null }).joinToString(" · ")
                if (meta.isNotEmpty()) Text(meta, color = muted, fontSize = 13.sp)
                // A summary that is blank or only whitespace is treated as absent.
                dto.summary?.takeIf { it.isNotBlank() }?.let {
                    Text(it, modifier = Modifier.padding(top = 6.dp), color = ink, fontSize = 14.sp, lineHeight = 20.sp)
                }
            }
        }
    }
}

/** Puanlama: kullanıcıların ortalaması, varsa Google puanı (dokununca Google sayfası açılır). */
@Composable
private fun PlaceRatings(dto: PlaceDto, context: Context) {
    PanelBox(title = "Puanlama") {
        val avg = dto.avgRating
        // Both a positive review count and a non-null average are required; a count above zero
        // with a null average still shows the empty-state text.
        if (dto.reviewCount > 0 && avg != null) {
            RatingLine(avg, dto.reviewCount, large = true)
        } else {
            Text("Henüz değerlendirme yok. İlk puanı sen ver.", color = muted, fontSize = 13.sp)
        }
        dto.googleRating?.let { g ->
            Spacer(Modifier.height(8.dp))
            // The badge receives a null onClick when googleUrl is missing. The Google rating still
            // shows, but the badge cannot be tapped.
            GoogleBadge(g, dto.googleReviewCount, large = true, onClick = dto.googleUrl?.let { url ->
                { runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) } }
            })
        }
    }
}

/** Hakkında: açıklama ve özellikler. */
@Composable
private fun PlaceAbout(dto: PlaceDto) {
    PanelBox(title = "Hakkında") {
        // A blank description counts as missing, and the muted colour marks the placeholder text.
        val text = dto.description?.takeIf { it.isNotBlank() }
        Text(text ?: "Henüz bir açıklama eklenmemiş.", color = if (text != null) ink else muted, fontSize = 14.sp, lineHeight = 20.sp)
        // Feature names are joined with a middle dot into a single line; the line is omitted when
        // there are no features.
        if (dto.features.isNotEmpty()) {
            Text(
                dto.features.joinToString(" · ") { it.name },
                modifier = Modifier.padding(top = 8.dp),
                color = sea,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}

/** Sahiplenme kutusu: işletme sahibini başvuru sayfasına yollar. */
@Composable
private fun PlaceClaim(context: Context, dto: PlaceDto) {
    ClaimBox(
        icon = PlacesScreenSingletons.workIcon,
        title = "Bu işletmenin sahibi siz misiniz?",
        text = "Sahiplik doğrular, profilinizi yönetirsiniz.",
        button = "İşletmeyi işlet",
        onClick = {
            runCatching {
                // The application page is opened with the place's slug as the place query
                // parameter. As with the other links, a failure to start the activity is ignored.
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://www.rehber.example/hesap/isletme/basvuru?place=${dto.slug}"))
                )
            }
        },
    )
}

/** Bölüm başlığı: ikon + kalın başlık. */
@Composable
private fun SectionTitle(text: String, icon: ImageVector) {
    // The top padding adds a little extra space above the heading, on top of the list's 12dp
    // spacing.
    Row(Modifier.padding(top = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp), tint = sea)
        Text(text, modifier = Modifier.padding(start = 6.dp), color = ink, fontWeight = FontWeight.ExtraBold,
            style = MaterialTheme.typography.titleMedium)
    }
}

/** Mekana bağlı bir gönderi; beğeni ViewModel'den, açma ve kart eylemleri çağırandan gelir. */
@Composable
private fun PostItem(post: PostDto, vm: PlaceDetailViewModel, onItemClick: (Int) -> Unit, actions: PostCardActions) {
    // A like is sent to the view model with the post id. Opening the post is delegated to the
    // caller's onItemClick with the same id, and the other card actions are passed through
    // unchanged.
    PostCard(post, onLike = { vm.like(post.id) }, onOpen = { onItemClick(post.id) }, actions = actions)
}
