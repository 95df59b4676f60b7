/*
 * Renders one post as a card with two columns. The narrow left column holds the avatar, rank and
 * neighborhood, and the right column holds the name row, reply label, text, photo grid, location
 * pills and a reply/like footer. PostCard holds one piece of state, lightboxIndex: MediaGrid sets
 * it through its photo callback, and Lightbox is shown until its dismiss callback resets it to -1.
 * Navigation comes from PostCardActions, and where a callback or the slug or username it needs is
 * null, the element is still drawn but its click is disabled or absent. Liking is handed to
 * onLike; LikeButton only animates the liked and count values the caller passes back.
 */
package com.miroria.app.ui.components

import android.content.Intent
import android.net.Uri
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.outlined.ChatBubbleOutline
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Map
import androidx.compose.material.icons.outlined.Place
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.miroria.app.data.api.PostDto
import com.miroria.app.data.api.mediaUrl
import com.miroria.app.ui.theme.line
import com.miroria.app.ui.theme.ink
import com.miroria.app.ui.theme.muted
import com.miroria.app.ui.theme.oliveDark
import com.miroria.app.ui.theme.oliveLight
import com.miroria.app.ui.theme.sea
import com.miroria.app.ui.theme.seaDark
import com.miroria.app.ui.theme.seaLight
import com.miroria.app.ui.theme.terracotta
import com.miroria.app.ui.theme.terracottaLight
import com.miroria.app.ui.theme.white
import com.miroria.app.ui.util.hexColor
import com.miroria.app.ui.util.shortNumber
import com.miroria.app.ui.util.timeAgo

/**
 * onOpen, when given, makes the whole padded row and the reply counter open the post. onLike is
 * passed unchanged to LikeButton, so the card never changes its own like state.
 */
@Composable
fun PostCard(
    post: PostDto,
    onLike: () -> Unit,
    onOpen: (() -> Unit)? = null,
    actions: PostCardActions = PostCardActions(),
) {
    val context = LocalContext.current
    // -1 means no lightbox. Any value from 0 up is the index of the tapped photo, which is also
    // its index in post.media because MediaGrid shows the first four items in order.
    var lightboxIndex by remember { mutableIntStateOf(-1) }

    // The media check keeps Lightbox from being shown with an empty list, even if an index is
    // still set.
    if (lightboxIndex >= 0 && post.media.isNotEmpty()) {
        // Dismissing resets the index to -1, so the next recomposition drops the lightbox.
        Lightbox(post.media, lightboxIndex) { lightboxIndex = -1 }
    }

    Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp),
        color = white, shadowElevation = 1.dp,
        border = BorderStroke(1.dp, line)) {
        // clickable comes before padding, so the 14dp padding band is also part of the tap area.
        Row(modifier = (if (onOpen != null) Modifier.clickable(onClick = onOpen) else Modifier).padding(14.dp), verticalAlignment = Alignment.Top) {
            // Yazar + rütbe + mahalle: kompakt sütun (kart uzamasın)
            Column(modifier = Modifier.widthIn(max = 76.dp), verticalArrangement = Arrangement.spacedBy(5.dp),
                horizontalAlignment = Alignment.CenterHorizontally) {
                // open is a lambda only when both the profile callback and a username exist;
                // otherwise the avatar gets a plain Modifier and does not react to taps.
                val open = if (actions.onOpenProfile != null && post.username != null) {
                    { actions.onOpenProfile.invoke(post.username) }
                } else null
                // Falls back to username when fullName is null. indication = null suppresses the
                // ripple on the avatar.
                Avatar(post.avatar, post.fullName ?: post.username, 48.dp,
                    modifier = if (open != null) Modifier.clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = open) else Modifier)
                // The pill and the pips are drawn only with a non-blank rank name, and both share
                // the one color parsed by hexColor.
                if (!post.rankName.isNullOrBlank()) {
                    val rankColor = hexColor(post.rankColor)
                    RankTitlePill(post.rankName, rankColor)
                    RankPips(post.rankLevel, post.rankTotal, rankColor, 9.dp)
                }
                // Mahalle: karta sığdırmak için 2 satıra kırp.
                if (!post.neighborhoodName.isNullOrBlank()) {
                    val neighborhoodInteraction = remember { MutableInteractionSource() }
                    Row(verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.clickable(interactionSource = neighborhoodInteraction, indication = null, enabled = post.neighborhoodSlug != null && actions.onNeighborhood != null) {
                            post.neighborhoodSlug?.let { actions.onNeighborhood?.invoke(it) }
                        }) {
                        Icon(Icons.Outlined.Home, null, modifier = Modifier.size(11.dp), tint = muted)
                        Text(post.neighborhoodName, color = muted, fontSize = 11.sp, lineHeight = 13.sp,
                            fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, maxLines = 2, modifier = Modifier.padding(start = 3.dp))
                    }
                }
            }
            // weight(1f) gives this column all the width left after the left column, which is
            // capped at 76dp.
            Column(modifier = Modifier.padding(start = 12.dp).weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Ad ve @username tek satırda; uzun adlar üç noktayla kısalır.
                    Text(post.fullName ?: post.username ?: "", color = ink, fontSize = 14.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.weight(1f).clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, enabled = post.username != null && actions.onOpenProfile != null) { post.username?.let { actions.onOpenProfile?.invoke(it) } })
                    if (post.isVerified) Text(" ✔", color = sea, fontSize = 12.sp)
                    post.username?.let {
                        Text(" @$it", color = muted, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
                    }
                    // timeAgo may return null; the " · " separator is then left out together with
                    // the age.
                    val age = timeAgo(post.createdAt)
                    if (age != null) Text(" · $age", color = muted, fontSize = 13.sp, maxLines = 1)
                }
                // Yanıt etiketi: "↳ @kullanici adlı kullanıcıya yanıt"
                if (!post.replyToUsername.isNullOrBlank()) {
                    val handle = "↳ @${post.replyToUsername} adlı kullanıcıya yanıt"
                    val replyInteraction = remember { MutableInteractionSource() }
                    Text(handle, color = muted, fontSize = 13.sp,
                        modifier = Modifier.padding(top = 2.dp).clickable(interactionSource = replyInteraction, indication = null, enabled = actions.onOpenProfile != null) {
                            // isNullOrBlank in the enclosing check lets replyToUsername be used
                            // here as a non-null String.
                            actions.onOpenProfile?.invoke(post.replyToUsername)
                        })
                }
                if (!post.content.isNullOrBlank()) {
                    // Mentions reuse the profile callback, so a tapped @name opens the same screen
                    // as tapping the author.
                    PostText(post.content, modifier = Modifier.padding(top = 4.dp), onHashtagClick = actions.onHashtag, onMentionClick = actions.onOpenProfile)
                }
                if (post.media.isNotEmpty()) {
                    Spacer(Modifier.height(10.dp))
                    // The grid reports the tapped index, which opens the lightbox at that photo.
                    MediaGrid(post.media) { lightboxIndex = it }
                }
                // Mekân + yer etiketleri + "Konumu gör" — tek satır
                val hasCoords = post.lat != null && post.lng != null
                // The row appears if there is a place name, any neighborhood tag, or both
                // coordinates. A post with only lat set shows nothing here.
                if (!post.placeName.isNullOrBlank() || post.neighTags.isNotEmpty() || hasCoords) {
                    Row(modifier = Modifier.padding(top = 8.dp).fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                        if (!post.placeName.isNullOrBlank()) {
                            // The place pill is clickable only when both the callback and
                            // placeSlug are present; a null slug gives onClick null, and TagPill
                            // then adds no clickable.
                            val placeSlug = if (actions.onOpenPlace != null) post.placeSlug else null
                            TagPill(post.placeName, Icons.Outlined.Place, oliveLight, oliveDark,
                                onClick = placeSlug?.let { { actions.onOpenPlace?.invoke(it) } })
                        }
                        // At most two neighborhood tags are shown. Their clickability depends only
                        // on onNeighborhood.
                        post.neighTags.take(2).forEach { tag ->
                            TagPill(tag.name, Icons.Outlined.Place, seaLight, seaDark,
                                onClick = actions.onNeighborhood?.let { { it.invoke(tag.slug) } })
                        }
                        if (hasCoords) {
                            TagPill("Konumu gör", Icons.Outlined.Map, terracottaLight, terracotta) {
                                val lat = post.lat; val lng = post.lng
                                // For lat 41.0 and lng 29.0 this gives
                                // "geo:41.0,29.0?q=41.0,29.0(Gönderi konumu)", a geo URI that
                                // centers on the point and drops a labelled pin.
                                val geo = "geo:$lat,$lng?q=$lat,$lng(Gönderi konumu)"
                                // runCatching discards any exception from startActivity, such as
                                // when no installed app handles geo URIs, so the tap just does
                                // nothing.
                                runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(geo))) }
                            }
                        }
                    }
                }

                // Alt satır: 💬 yanıt sayısı + beğeni
                Row(modifier = Modifier.padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    val replyInteraction = remember { MutableInteractionSource() }
                    Row(verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier
                            .clip(RoundedCornerShape(14.dp))
                            .clickable(interactionSource = replyInteraction, indication = null, enabled = onOpen != null) { onOpen?.invoke() }
                            .padding(vertical = 6.dp)) {
                        Icon(Icons.Outlined.ChatBubbleOutline, "Yanıtlar", modifier = Modifier.size(16.dp), tint = muted)
                        Text(shortNumber(post.replyCount), color = muted, fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
                            modifier = Modifier.padding(start = 5.dp))
                    }
                    Spacer(Modifier.width(26.dp))
                    // liked and count come straight from the DTO, so the heart changes only after
                    // the caller supplies an updated post.
                    LikeButton(post.likedByMe, post.likeCount, onLike)
                }
            }
        }
    }
}

/**
 * A 999dp corner radius rounds both ends fully at any pill height. The clickable is added only for
 * a non-null onClick, so static pills get no click handling or ripple.
 */
@Composable
private fun TagPill(text: String, icon: ImageVector, bg: Color, fg: Color, onClick: (() -> Unit)? = null) {
    Row(verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.clip(RoundedCornerShape(999.dp)).background(bg)
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(horizontal = 10.dp, vertical = 4.dp)) {
        Icon(icon, null, modifier = Modifier.size(13.dp), tint = fg)
        Text(text, color = fg, fontSize = 12.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(start = 4.dp))
    }
}

@Composable
private fun LikeButton(liked: Boolean, count: Int, onLike: () -> Unit) {
    // Scale factor for the heart icon. It starts at 1 and is driven only by the effect below.
    val likeScale = remember { Animatable(1f) }
    // Keyed on liked, so the effect reruns whenever it flips and also on first composition. A post
    // that is already liked therefore pops once when first shown. When liked becomes false nothing
    // runs and the scale stays where it is.
    LaunchedEffect(liked) {
        if (liked) {
            likeScale.snapTo(0.6f)
            // A damping ratio of 0.5 is underdamped, so the icon overshoots past 1 before
            // settling, giving the bounce.
            likeScale.animateTo(1f, spring(dampingRatio = 0.5f, stiffness = 1500f))
        }
    }
    // The tint fades over 200ms and colors both the heart and the count text.
    val tint by animateColorAsState(if (liked) terracotta else muted, animationSpec = tween(200), label = "like-tint")
    Row(verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.clip(RoundedCornerShape(14.dp))
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) { onLike() }
            .padding(vertical = 6.dp)) {
        Icon(if (liked) Icons.Filled.Favorite else Icons.Outlined.FavoriteBorder, "Beğen", modifier = Modifier.size(16.dp).scale(likeScale.value), tint = tint)
        // When the count rises, for example from 9 to 10, the new number slides up from below
        // while the old one exits upward. A falling count runs in the opposite direction.
        AnimatedContent(targetState = count, label = "like-count",
            transitionSpec = {
                if (targetState > initialState) {
                    (slideInVertically { it } + fadeIn()) togetherWith (slideOutVertically { -it } + fadeOut())
                } else {
                    (slideInVertically { -it } + fadeIn()) togetherWith (slideOutVertically { it } + fadeOut())
                }
            }) { n ->
            Text(shortNumber(n), color = tint, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(start = 5.dp))
        }
    }
}

/**
 * Shows at most four photos, laid out by count. PostCard calls it only with non-empty media, so
 * the else branch means exactly four.
 */
@Composable
private fun MediaGrid(list: List<String>, onPhotoClick: (Int) -> Unit) {
    val shape = RoundedCornerShape(14.dp)
    val photos = list.take(4)
    when (photos.size) {
        1 -> MediaGridPhoto(photos, shape, onPhotoClick, 0, Modifier.fillMaxWidth().height(230.dp))
        2 -> Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.Top) {
            MediaGridPhoto(photos, shape, onPhotoClick, 0, Modifier.weight(1f).height(160.dp))
            MediaGridPhoto(photos, shape, onPhotoClick, 1, Modifier.weight(1f).height(160.dp))
        }
        3 -> Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.Top) {
            // The tall left photo is 198dp, which equals two 97dp photos plus the 4dp gap, so the
            // three bottoms line up. Weight 1.2 makes it slightly wider than the right column.
            MediaGridPhoto(photos, shape, onPhotoClick, 0, Modifier.weight(1.2f).height(198.dp))
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                MediaGridPhoto(photos, shape, onPhotoClick, 1, Modifier.fillMaxWidth().height(97.dp))
                MediaGridPhoto(photos, shape, onPhotoClick, 2, Modifier.fillMaxWidth().height(97.dp))
            }
        }
        else -> Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                MediaGridPhoto(photos, shape, onPhotoClick, 0, Modifier.weight(1f).height(110.dp))
                MediaGridPhoto(photos, shape, onPhotoClick, 1, Modifier.weight(1f).height(110.dp))
            }
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                MediaGridPhoto(photos, shape, onPhotoClick, 2, Modifier.weight(1f).height(110.dp))
                MediaGridPhoto(photos, shape, onPhotoClick, 3, Modifier.weight(1f).height(110.dp))
            }
        }
    }
}

@Composable
private fun MediaGridPhoto(list: List<String>, shape: RoundedCornerShape, onPhotoClick: (Int) -> Unit, index: Int, modifier: Modifier) {
    // index must be within the list; each branch of MediaGrid passes only indices below its photo
    // count. mediaUrl turns the stored entry into the URL Coil loads.
    val url = mediaUrl(list[index])
    // Clipping before clickable keeps the rounded corners, and Crop fills the fixed box, trimming
    // whatever does not fit the aspect ratio.
    AsyncImage(model = url, contentDescription = null, modifier = modifier.clip(shape).clickable { onPhotoClick(index) }, contentScale = ContentScale.Crop)
}
