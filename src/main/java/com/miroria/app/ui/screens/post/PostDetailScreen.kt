/*
 * Shows one post thread. A back bar sits at the top, a weighted middle area shows a spinner, a
 * message or a lazy list of the post and its replies, and the reply composer sits at the bottom. A
 * PostDetailViewModel keyed by the post id supplies a single UI state flow. The screen only reads
 * that state and forwards every action (like, text change, photo add or remove, send) to
 * view-model methods. The photo picker is created here and passed to ReplyBox only as a launch
 * callback, so ReplyBox never touches the launcher itself.
 */
package com.miroria.app.ui.screens.post

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.miroria.app.AppContainer
import com.miroria.app.ui.components.InlineError
import com.miroria.app.ui.components.PostCard
import com.miroria.app.ui.components.PostCardActions
import com.miroria.app.ui.theme.ink
import com.miroria.app.ui.theme.line
import com.miroria.app.ui.theme.muted
import com.miroria.app.ui.theme.sea
import com.miroria.app.ui.theme.white

/**
 * Gönderi detay ekranı: gönderi, yanıtları ve alttaki yanıt kutusu.
 *
 * Veriyi [PostDetailViewModel] sağlar; bir yanıt gönderilince akış yeniden yüklenir.
 */
@Composable
fun PostDetailScreen(
    container: AppContainer,
    postId: Int,
    onBack: () -> Unit,
    /** Bir yanıta dokunulduğunda o yanıtın detayını açar. */
    onOpenPost: (Int) -> Unit = {},
    /** Gönderi kartlarındaki eylemler; varsayılan boş. */
    postActions: PostCardActions = PostCardActions(),
) {
    // Her gönderi için ayrı ViewModel anahtarı.
    val vm: PostDetailViewModel = viewModel(
        key = "post-$postId",
        factory = PostDetailViewModel.factory(container, postId),
    )
    // collectAsStateWithLifecycle pauses collection while the screen is below STARTED. Each new
    // state value recomposes the screen.
    val state by vm.ui.collectAsStateWithLifecycle()
    // Copied into a local so the null checks below can smart-cast it. state is a delegated
    // property, so state.post itself could not be smart-cast.
    val post = state.post

    // An empty list means the picker was closed without a choice, and the draft is left as it is.
    val picker = rememberLauncherForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(maxItems = REPLY_MAX_PHOTOS),
    ) { uris: List<Uri> -> if (uris.isNotEmpty()) vm.addReplyPhotos(uris) }

    // imePadding lifts the reply box above the keyboard while the thread shrinks.
    Column(modifier = Modifier.fillMaxSize().imePadding()) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Geri") }
            Text("Gönderi", style = MaterialTheme.typography.titleMedium)
        }
        HorizontalDivider(color = line)

        // weight(1f) gives the thread whatever height the top bar and reply box leave, so the
        // reply box keeps its natural height at the bottom.
        Box(Modifier.weight(1f).fillMaxWidth()) {
            when {
                // Branch order matters: loading wins even when a post is already present, so a
                // reload replaces the whole thread with the spinner.
                state.loading -> Column(Modifier.fillMaxSize(), Arrangement.Center, Alignment.CenterHorizontally) {
                    CircularProgressIndicator(color = sea)
                }
                // This branch is reached only when not loading and no post exists, so an error
                // from a failed load shows here in place of the thread.
                post == null -> Column(
                    Modifier.fillMaxSize().padding(32.dp), Arrangement.Center, Alignment.CenterHorizontally,
                ) {
                    // Without an error message, a missing post falls back to the not-found text.
                    Text(state.error ?: "Gönderi bulunamadı.", color = muted)
                }
                else -> LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(start = 12.dp, end = 12.dp, top = 10.dp, bottom = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // The post itself has no onOpen, since it is already open.
                    item(key = "post") {
                        // Liking the main post uses the same vm.like call as the replies, just
                        // with the shown post's id.
                        PostCard(post = post, onLike = { vm.like(post.id) }, actions = postActions)
                    }
                    item(key = "replies-title") {
                        Text(
                            "Yanıtlar",
                            color = ink,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.padding(top = 6.dp, start = 4.dp),
                        )
                    }
                    // The placeholder and the reply items never show together. With an empty list
                    // only this item is added, and items() below adds nothing.
                    if (state.replies.isEmpty()) item(key = "no-replies") {
                        Text("Henüz yanıt yok. İlk yanıtı sen yaz.", color = muted, modifier = Modifier.padding(start = 4.dp))
                    }
                    // The "reply-" prefix keeps these keys apart from the fixed item keys.
                    items(state.replies, key = { "reply-${it.id}" }) { r ->
                        PostCard(
                            post = r,
                            onLike = { vm.like(r.id) },
                            onOpen = { onOpenPost(r.id) },
                            actions = postActions,
                        )
                    }
                }
            }
        }

        // The reply box shows only once the post is loaded.
        if (post != null) {
            HorizontalDivider(color = line)
            // The trailing lambda is ReplyBox's onPickPhotos. It requests images only, and the
            // chosen URIs come back through the picker callback above.
            ReplyBox(state, vm) {
                picker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
            }
        }
    }
}

/** Yanıt kutusu: seçilen fotoğraflar, fotoğraf ekle, metin alanı ve gönder. */
@Composable
private fun ReplyBox(state: PostDetailUiState, vm: PostDetailViewModel, onPickPhotos: () -> Unit) {
    // Lays the composer out top to bottom: the error line, the chosen photo thumbnails, then a row
    // with the add button, the text field and send. Everything is read from state and written only
    // through vm calls, so the composer holds no state of its own.
    Column(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp)) {
        // This error line and the one in the thread area never show together. The thread area
        // shows the error only when the post is missing, and this box exists only once the post is
        // loaded.
        state.error?.let { InlineError(it, Modifier.padding(horizontal = 4.dp, vertical = 4.dp)) }
        // Seçilen fotoğraflar
        if (state.replyPhotos.isNotEmpty()) {
            Row(
                modifier = Modifier.padding(start = 48.dp, bottom = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // One 64.dp thumbnail is drawn per chosen URI, and the Uri itself serves as the
                // image model.
                state.replyPhotos.forEach { uri ->
                    Box(contentAlignment = Alignment.TopStart) {
                        AsyncImage(
                            model = uri,
                            contentDescription = null,
                            contentScale = ContentScale.Crop,
                            modifier = Modifier.size(64.dp).clip(RoundedCornerShape(10.dp)),
                        )
                        // Kaldır butonu
                        IconButton(
                            onClick = { vm.removeReplyPhoto(uri) },
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .padding(3.dp)
                                .size(20.dp)
                                .clip(CircleShape)
                                .background(Color(0xAA000000)),
                        ) {
                            // A 12.dp close icon in a 20.dp semi-transparent black circle, so it
                            // stays readable over any photo. Tapping it removes just that URI
                            // through removeReplyPhoto.
                            Icon(Icons.Filled.Close, "Kaldır", tint = white, modifier = Modifier.size(12.dp))
                        }
                    }
                }
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The add button is disabled once REPLY_MAX_PHOTOS photos are chosen.
            IconButton(
                onClick = onPickPhotos,
                enabled = !state.sendingReply && state.replyPhotos.size < REPLY_MAX_PHOTOS,
            ) { Icon(Icons.Outlined.Image, "Fotoğraf ekle", tint = sea) }
            // The field writes through setReplyText. maxLines = 4 lets it grow to four lines and
            // then scroll. Transparent container and indicator colours leave only the text and
            // placeholder on the screen background.
            TextField(
                value = state.replyText,
                onValueChange = vm::setReplyText,
                placeholder = { Text("Yanıt yaz…") },
                modifier = Modifier.weight(1f),
                maxLines = 4,
                colors = TextFieldDefaults.colors(
                    focusedContainerColor = Color.Transparent,
                    unfocusedContainerColor = Color.Transparent,
                    cursorColor = sea,
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent,
                ),
            )
            // Sending needs text or a photo; while sending, a spinner replaces the button.
            if (state.sendingReply) {
                // A 20.dp spinner with 12.dp padding on each side takes 44.dp, close to the button
                // it replaces.
                CircularProgressIndicator(modifier = Modifier.padding(12.dp).size(20.dp), color = sea, strokeWidth = 2.dp)
            } else {
                // Text "  " with no photos leaves send disabled, while one photo with empty text
                // enables it. sendReply is passed without arguments, so nothing from the draft is
                // handed over here.
                IconButton(
                    onClick = vm::sendReply,
                    enabled = state.replyText.isNotBlank() || state.replyPhotos.isNotEmpty(),
                ) { Icon(Icons.AutoMirrored.Filled.Send, "Yanıtla", tint = sea) }
            }
        }
    }
}
