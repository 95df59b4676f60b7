/*
 * Shows a user's profile as one lazy column fed by a ProfileViewModel keyed on the username. The
 * column holds the header, the own-profile actions, an error line, the contributions panel, the
 * posts and replies tabs, and the paged post list. The screen keeps only two small pieces of its
 * own state: whether the rank table is open and whether it has resumed once. Everything else comes
 * from the view model's state, and every action goes back to it, including avatar and cover
 * uploads from the two photo pickers. The next page is requested when the load-more item at the
 * end of the list is composed.
 */
package com.miroria.app.ui.screens.profile

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage

import com.miroria.app.AppContainer
import com.miroria.app.data.api.ContributionsDto
import com.miroria.app.data.api.UserDto
import com.miroria.app.data.api.mediaUrl
import com.miroria.app.ui.components.Avatar
import com.miroria.app.ui.components.EmptyState
import com.miroria.app.ui.components.InlineError
import com.miroria.app.ui.components.PanelBox
import com.miroria.app.ui.components.PostCard
import com.miroria.app.ui.components.PostCardActions
import com.miroria.app.ui.components.PostSkeleton
import com.miroria.app.ui.components.RankPips
import com.miroria.app.ui.components.RankTableDialog
import com.miroria.app.ui.components.RankTitlePill
import com.miroria.app.ui.theme.ink
import com.miroria.app.ui.theme.line
import com.miroria.app.ui.theme.muted
import com.miroria.app.ui.theme.sea
import com.miroria.app.ui.theme.seaLight
import com.miroria.app.ui.theme.terracotta
import com.miroria.app.ui.theme.white
import com.miroria.app.ui.util.hexColor
import com.miroria.app.ui.util.memberSince
import com.miroria.app.ui.util.shortNumber

/**
 * Profile screen: cover, avatar, name, bio, neighborhood, rank and contributions, then the posts /
 * replies tabs. The own profile adds edit, log out, suggest a place and the avatar / cover pickers.
 * onBack is null on the profile tab, which has no back action.
 */
@Composable
fun ProfileScreen(
    container: AppContainer,
    username: String,
    isOwnProfile: Boolean,
    onBack: (() -> Unit)? = null,
    onEditClick: () -> Unit,
    onLogout: () -> Unit,
    onCreatePlace: () -> Unit,
    onPostClick: (Int) -> Unit,
    onFeedSelect: (String) -> Unit,
    postActions: PostCardActions,
) {
    // One view model per username, so the tab gets a fresh one when the user's username changes.
    val vm: ProfileViewModel = viewModel(
        key = "profile-$username",
        factory = ProfileViewModel.factory(container, username, isOwnProfile),
    )
    // collectAsStateWithLifecycle stops collecting while the screen is below STARTED. Each new
    // state recomposes the whole screen.
    val state by vm.ui.collectAsStateWithLifecycle()
    // Copied into a local so the when branches and the else list can smart-cast it to non-null.
    val user = state.profile
    // Held with plain remember, so an open rank table closes if the activity is recreated, unlike
    // the resumed flag below.
    var showRanks by remember { mutableStateOf(false) }

    // Back from profile editing the own profile is reloaded; the first resume is skipped because
    // the view model's init already loads (its answer may come before the screen has resumed).
    var resumed by rememberSaveable { mutableStateOf(false) }
    // Trace: the first ON_RESUME only sets resumed to true, and returning from the edit screen
    // then calls vm.load(). Because resumed is saveable, a resume after the activity is recreated
    // also reloads the own profile. Other users' profiles never reload here.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        if (isOwnProfile && resumed) vm.load()
        resumed = true
    }

    // The pickers return null when the user cancels, and nothing is uploaded then.
    val avatarPicker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) vm.uploadAvatar(uri)
    }
    val coverPicker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) vm.uploadCover(uri)
    }
    // One request shared by both pickers, limited to images.
    val imageOnly = PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)

    // Drawn outside the column, over the screen. It receives the current rank slug, which is null
    // before the profile loads or when the user has no rank. Its trailing lambda resets showRanks.
    if (showRanks) RankTableDialog(user?.rank?.slug) { showRanks = false }

    Column(Modifier.fillMaxSize()) {
        // Without onBack, the bar and its divider are left out, and the profile starts directly at
        // the cover.
        if (onBack != null) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Geri") }
                Text("@$username", style = MaterialTheme.typography.titleMedium)
            }
            HorizontalDivider(color = line)
        }

        when {
            // The spinner shows only until a profile is there; reloads keep the profile on screen.
            user == null && state.loading -> Column(
                Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) { CircularProgressIndicator(color = sea) }
            // Reached when loading is over and there is still no profile. The error, if any,
            // becomes the subtitle, and EmptyState drops a null or blank one.
            user == null -> EmptyState(title = "Profil bulunamadı", subtitle = state.error)
            else -> LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(bottom = 96.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Fixed string keys keep each section's item identity stable across state changes.
                // Post items use numeric ids, which can never equal these strings.
                item(key = "header") {
                    ProfileHeader(
                        user = user,
                        state = state,
                        isOwn = isOwnProfile,
                        onFeedSelect = onFeedSelect,
                        onShowRanks = { showRanks = true },
                        onPickAvatar = { avatarPicker.launch(imageOnly) },
                        onPickCover = { coverPicker.launch(imageOnly) },
                        onRemoveCover = vm::removeCover,
                    )
                }
                // The own-actions item is added only for the owner, so other profiles go straight
                // from the header to the error line or contributions.
                if (isOwnProfile) {
                    item(key = "own-actions") { OwnActions(onEditClick, onCreatePlace, onLogout) }
                }
                // Once a profile is on screen, any error in the state shows here, between the
                // header and the contributions.
                state.error?.let { msg ->
                    item(key = "error") { InlineError(msg, modifier = Modifier.padding(horizontal = 16.dp)) }
                }
                // Null contributions leave out the whole panel.
                user.contributions?.let { c ->
                    item(key = "contributions") {
                        Box(Modifier.padding(horizontal = 12.dp)) { Contributions(c, isOwnProfile) }
                    }
                }
                // ProfileTabs passes "posts" or "replies" to setTab.
                item(key = "tabs") { ProfileTabs(state.tab, vm::setTab) }

                when {
                    // A tab switch empties the list, so the skeleton shows while the other tab loads.
                    state.loading && state.posts.isEmpty() -> item(key = "skeleton") {
                        // A single skeleton card, padded like the post cards it stands for.
                        Box(Modifier.padding(horizontal = 12.dp)) { PostSkeleton() }
                    }
                    state.posts.isEmpty() -> item(key = "empty") {
                        // Any tab value other than "replies" gets the posts wording.
                        EmptyState(title = if (state.tab == "replies") "Henüz yanıt yok" else "Henüz gönderi yok")
                    }
                    else -> {
                        // Post ids must be unique in the list, since LazyColumn rejects duplicate
                        // keys.
                        items(state.posts, key = { it.id }) { post ->
                            Box(Modifier.padding(horizontal = 12.dp)) {
                                PostCard(
                                    post = post,
                                    onLike = { vm.like(post.id) },
                                    onOpen = { onPostClick(post.id) },
                                    actions = postActions,
                                )
                            }
                        }
                        // The load-more item exists only while hasMore is true, so requests stop
                        // once the last page is in.
                        if (state.hasMore) {
                            item(key = "load-more") {
                                // Reaching the end of the list asks for the next page; keyed on the
                                // list size so a page that still leaves this item in view asks again.
                                LaunchedEffect(state.posts.size) { vm.loadMore() }
                                // The item stays composed but empty between requests, so its
                                // effect stays alive. The spinner appears only while loadingMore
                                // is true.
                                if (state.loadingMore) {
                                    Row(
                                        modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
                                        horizontalArrangement = Arrangement.Center,
                                    ) {
                                        CircularProgressIndicator(strokeWidth = 2.dp, color = sea)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/** Kapak, avatar, ad, kullanıcı adı, biyografi, mahalle, üyelik ve rütbe. */
@Composable
private fun ProfileHeader(
    user: UserDto,
    state: ProfileUiState,
    isOwn: Boolean,
    onFeedSelect: (String) -> Unit,
    onShowRanks: () -> Unit,
    onPickAvatar: () -> Unit,
    onPickCover: () -> Unit,
    onRemoveCover: () -> Unit,
) {
    // Builds the header in two stacked parts: the cover band with the overlapping avatar, then the
    // text column. isOwn alone decides whether the cover and avatar controls appear. From state,
    // only the two upload flags are read.
    Column(Modifier.fillMaxWidth()) {
        // The avatar's top padding lets it overlap the cover's lower edge.
        Box(Modifier.fillMaxWidth()) {
            // Without a cover the plain sea-light band stays.
            Box(Modifier.fillMaxWidth().height(140.dp).background(seaLight)) {
                // mediaUrl is called only for a non-blank cover, so a missing cover leaves just
                // the band colour.
                if (!user.cover.isNullOrBlank()) {
                    AsyncImage(
                        model = mediaUrl(user.cover),
                        contentDescription = "Kapak fotoğrafı",
                        contentScale = ContentScale.Crop,
                        modifier = Modifier.fillMaxSize(),
                    )
                }
                if (isOwn) {
                    Row(
                        modifier = Modifier.align(Alignment.TopEnd).padding(8.dp),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        // While an upload or removal runs, the spinner replaces both buttons.
                        if (state.uploadingCover) {
                            CircularProgressIndicator(modifier = Modifier.size(22.dp), color = white, strokeWidth = 2.dp)
                        } else {
                            CoverButton(Icons.Filled.PhotoCamera, "Kapağı değiştir", onPickCover)
                            // The change button always shows for the owner. The remove button
                            // needs an existing cover to act on.
                            if (!user.cover.isNullOrBlank()) CoverButton(Icons.Filled.Delete, "Kapağı kaldır", onRemoveCover)
                        }
                    }
                }
            }
            // The avatar block is 94.dp tall (88 plus 3 on each side). With top = 96.dp it spans
            // 96 to 190, overlapping the 140.dp cover by 44.dp.
            Box(Modifier.padding(start = 16.dp, top = 96.dp)) {
                // A white 3.dp ring around the avatar sets it apart from the cover.
                Box(Modifier.background(white, CircleShape).padding(3.dp)) {
                    // fullName is preferred over username for the initial and the image
                    // description.
                    Avatar(user.avatar, user.fullName ?: user.username, 88.dp)
                }
                if (isOwn) {
                    // A 32.dp sea-coloured badge on the avatar's bottom-end corner. While
                    // uploadingAvatar is true, a spinner replaces the camera button.
                    Box(
                        modifier = Modifier.align(Alignment.BottomEnd).size(32.dp).background(sea, CircleShape),
                        contentAlignment = Alignment.Center,
                    ) {
                        if (state.uploadingAvatar) {
                            CircularProgressIndicator(modifier = Modifier.size(16.dp), color = white, strokeWidth = 2.dp)
                        } else {
                            IconButton(onClick = onPickAvatar, modifier = Modifier.size(32.dp)) {
                                Icon(Icons.Filled.PhotoCamera, contentDescription = "Avatar değiştir", tint = white, modifier = Modifier.size(16.dp))
                            }
                        }
                    }
                }
            }
        }

        Column(Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Falls back to the username, and to an empty string when both are null.
                Text(
                    user.fullName ?: user.username.orEmpty(),
                    color = ink,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.ExtraBold,
                )
                // A sea-coloured check mark after the name marks a verified user.
                if (user.isVerified) Text(" ✔", color = sea, fontSize = 14.sp)
            }
            user.username?.let { Text("@$it", color = muted, fontSize = 14.sp) }
            if (!user.bio.isNullOrBlank()) {
                Text(user.bio, color = ink, fontSize = 14.sp, modifier = Modifier.padding(top = 8.dp))
            }
            // Tapping the neighborhood opens its feed; without a slug it is not clickable.
            if (!user.neighborhoodName.isNullOrBlank()) {
                // Read into a local val so the clickable lambda captures a smart-cast non-null
                // String.
                val slug = user.neighborhoodSlug
                Row(
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .then(if (slug != null) Modifier.clickable { onFeedSelect(slug) } else Modifier),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(Icons.Outlined.Home, null, tint = sea, modifier = Modifier.size(16.dp))
                    Text(user.neighborhoodName, color = sea, fontSize = 14.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(start = 4.dp))
                }
            }
            // When memberSince yields null for createdAt, the line is left out.
            memberSince(user.createdAt)?.let {
                Text("$it tarihinden beri üye", color = muted, fontSize = 12.sp, modifier = Modifier.padding(top = 4.dp))
            }

            // Rütbe: ünvan, yıldızlar, puan ve bir sonraki rütbeye ilerleme.
            user.rank?.let { rank ->
                val color = hexColor(rank.color)
                // The title pill and the pips both use the rank's colour, converted once by
                // hexColor above.
                Row(Modifier.padding(top = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                    RankTitlePill(rank.name, color, fontSize = 12)
                    Spacer(Modifier.width(8.dp))
                    RankPips(rank.level, rank.total, color, 13.dp)
                }
                // With a next rank named "Usta", the line reads "<points> puan · sonraki: Usta".
                // At the top rank, only the points part remains.
                Text(
                    "${shortNumber(rank.points)} puan" + (rank.next?.let { " · sonraki: ${it.name}" } ?: ""),
                    color = muted,
                    fontSize = 12.sp,
                    modifier = Modifier.padding(top = 6.dp),
                )
                // progress is the percentage of the way to the next rank.
                if (rank.next != null) {
                    // Trace: progress 45 becomes 0.45, and out-of-range values like 130 or -5
                    // clamp to 1.0 and 0.0. The lambda form lets the indicator read the value when
                    // it draws.
                    LinearProgressIndicator(
                        progress = { rank.progress.coerceIn(0, 100) / 100f },
                        modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
                        color = color,
                        trackColor = line,
                    )
                }
                // isNullOrBlank smart-casts blurb, and a missing description takes no space.
                if (!rank.blurb.isNullOrBlank()) {
                    Text(rank.blurb, color = muted, fontSize = 12.sp, modifier = Modifier.padding(top = 6.dp))
                }
            }
            // Shown whether or not the user has a rank. It calls onShowRanks, which opens
            // RankTableDialog in ProfileScreen.
            Text(
                "Rütbe tablosu",
                color = sea,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(top = 8.dp).clickable(onClick = onShowRanks),
            )
        }
    }
}

/**
 * A round 34.dp button on a dark translucent circle, so the white icon reads over any cover photo.
 * Both the change and remove actions use it.
 */
@Composable
private fun CoverButton(icon: ImageVector, description: String, onClick: () -> Unit) {
    IconButton(
        onClick = onClick,
        modifier = Modifier.size(34.dp).background(ink.copy(alpha = 0.55f), CircleShape),
    ) {
        Icon(icon, contentDescription = description, tint = white, modifier = Modifier.size(18.dp))
    }
}

/** Kendi profilinde: düzenle, mekan öner, çıkış yap. */
@Composable
private fun OwnActions(onEditClick: () -> Unit, onCreatePlace: () -> Unit, onLogout: () -> Unit) {
    // Edit and suggest-place share the row equally by weight. Log out sits below as a terracotta
    // text button.
    Column(Modifier.padding(horizontal = 16.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(
                onClick = onEditClick,
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = sea),
            ) { Text("Profili düzenle") }
            OutlinedButton(
                onClick = onCreatePlace,
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = sea),
            ) { Text("Mekan öner") }
        }
        TextButton(onClick = onLogout) { Text("Çıkış yap", color = terracotta, fontWeight = FontWeight.Bold) }
    }
}

/** Katkı sayıları, ikişerli satırlarda. */
@Composable
private fun Contributions(c: ContributionsDto, isOwn: Boolean) {
    // Seven counters in a fixed order. The pending count is an eighth, added only for the owner
    // and only when it is above zero.
    val stats = buildList {
        add("Gönderi" to c.posts)
        add("Yanıt" to c.replies)
        add("Verilen beğeni" to c.likesGiven)
        add("Alınan beğeni" to c.likesReceived)
        add("Değerlendirme" to c.reviews)
        add("Mekan fotoğrafı" to c.placePhotos)
        add("Eklenen mekan" to c.placesAdded)
        // Onay bekleyen öneriler yalnızca sahibine gösterilir.
        if (isOwn && c.placesPending > 0) add("Onay bekleyen mekan" to c.placesPending)
    }
    PanelBox(title = "Katkılar") {
        // Trace: seven stats form rows of 2, 2, 2 and 1. With the pending count, eight stats form
        // four full rows.
        stats.chunked(2).forEach { row ->
            Row(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                row.forEach { (label, value) ->
                    Column(Modifier.weight(1f)) {
                        // shortNumber formats the count above its label.
                        Text(shortNumber(value), color = ink, fontSize = 17.sp, fontWeight = FontWeight.ExtraBold)
                        Text(label, color = muted, fontSize = 12.sp)
                    }
                }
                // A lone last cell keeps half the width, like the cells above it.
                if (row.size == 1) Spacer(Modifier.weight(1f))
            }
        }
    }
}

/** Gönderiler / Yanıtlar sekmeleri. */
@Composable
private fun ProfileTabs(tab: String, onTab: (String) -> Unit) {
    // Two equal-width tabs with a divider under the whole row. The selected tab's own 2.dp bar
    // sits just above it.
    Column(Modifier.fillMaxWidth()) {
        Row(Modifier.fillMaxWidth()) {
            // Selection is a plain string match, so a tab value other than "posts" or "replies"
            // highlights neither tab.
            ProfileTab("Gönderiler", tab == "posts", Modifier.weight(1f)) { onTab("posts") }
            ProfileTab("Yanıtlar", tab == "replies", Modifier.weight(1f)) { onTab("replies") }
        }
        HorizontalDivider(color = line)
    }
}

/**
 * The whole column is the tap target. The 2.dp bar under the label is sea when selected and
 * transparent otherwise, so the height never changes.
 */
@Composable
private fun ProfileTab(label: String, selected: Boolean, modifier: Modifier, onClick: () -> Unit) {
    Column(modifier.clickable(onClick = onClick), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            label,
            modifier = Modifier.padding(vertical = 12.dp),
            color = if (selected) sea else muted,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
        )
        // fillMaxWidth here spans the weighted cell, so the underline covers half the row.
        Box(Modifier.fillMaxWidth().height(2.dp).background(if (selected) sea else Color.Transparent))
    }
}
