/*
 * Renders a notification feed in Compose: an empty list shows an EmptyState and stops, otherwise a
 * LazyColumn shows a fixed first item, a spacer and one row per NotificationDto keyed by its id.
 * Each row takes one click target from the notification's fields, a badge and sentence from its
 * type string, and optional context lines from post content, place name and creation time.
 * Navigation goes back to the caller through the three callbacks, and the screen holds no state of
 * its own.
 */
package com.miroria.app.ui.screens.notifications

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.outlined.AlternateEmail
import androidx.compose.material.icons.outlined.ChatBubbleOutline
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.PersonAdd
import androidx.compose.material.icons.outlined.Star
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.miroria.app.data.api.NotificationDto
import com.miroria.app.ui.components.EmptyState
import com.miroria.app.ui.theme.Ink
import com.miroria.app.ui.theme.Line
import com.miroria.app.ui.theme.Muted
import com.miroria.app.ui.theme.Sand
import com.miroria.app.ui.theme.Sea
import com.miroria.app.ui.theme.SeaLight
import com.miroria.app.ui.theme.Terracotta
import com.miroria.app.ui.util.timeAgo

/** Bildirim listesi; her satır tıklanınca gönderiye, mekana ya da profile gider. */
@Composable
fun NotificationsScreen(
    items: List<NotificationDto>,
    onOpenPost: (Int) -> Unit = {},
    onOpenPlace: (String) -> Unit = {},
    onOpenProfile: (String) -> Unit = {},
) {
    // An empty list returns before the LazyColumn is built, so the fixed first item and the spacer
    // are not shown either.
    if (items.isEmpty()) {
        EmptyState(
            "Henüz bildirimin yok.",
            "Gönderi paylaş, insanlarla etkileşime geç; bildirimlerin burada birikecek.",
        )
        return
    }
    // The 96dp bottom padding adds space below the last row, so the list can scroll past its final
    // divider.
    LazyColumn(contentPadding = PaddingValues(bottom = 96.dp)) {
        item(content = NotificationsScreenSingletons.title)
        item { Spacer(Modifier.height(8.dp)) }
        // Each id is used as the item key, so ids must be unique within the list; Compose does not
        // allow duplicate keys in a lazy list.
        items(items, key = { it.id }) { n ->
            val placeSlug = n.placeSlug?.takeIf { it.isNotBlank() }
            val actorUsername = n.actorUsername?.takeIf { it.isNotBlank() }
            // Targets are tried in a fixed order: post first, then place, then profile. For
            // example, a null postId, a placeSlug of "  " and a username of "abc" skip the first
            // two and open profile "abc". With none present, onClick stays null.
            val onClick = when {
                n.postId != null -> ({ onOpenPost(n.postId) })
                placeSlug != null -> ({ onOpenPlace(placeSlug) })
                actorUsername != null -> ({ onOpenProfile(actorUsername) })
                else -> null
            }
            // Unread rows get a tinted background. The clickable modifier is added only when a
            // target exists, so rows without one get no click handling.
            Row(
                Modifier
                    .fillMaxWidth()
                    .background(if (n.isRead) Color.Transparent else SeaLight.copy(alpha = 0.45f))
                    .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
                    .padding(horizontal = 16.dp, vertical = 13.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Tür badge'i
                val (icon, tint, bg) = when (n.type) {
                    "follow" -> Triple(Icons.Outlined.PersonAdd, Sea, SeaLight)
                    "like" -> Triple(Icons.Filled.Favorite, Terracotta, Terracotta.copy(alpha = 0.10f))
                    "reply" -> Triple(Icons.Outlined.ChatBubbleOutline, Sea, SeaLight)
                    "mention" -> Triple(Icons.Outlined.AlternateEmail, Sea, SeaLight)
                    "place_review" -> Triple(Icons.Outlined.Star, Terracotta, Terracotta.copy(alpha = 0.10f))
                    else -> Triple(Icons.Outlined.Notifications, Muted, SeaLight)
                }
                // The badge is a 38dp circle in the colour chosen above, with an 18dp icon centred
                // inside it. Any type outside the five known strings gets the Notifications icon
                // in Muted.
                Box(
                    Modifier
                        .size(38.dp)
                        .background(bg, CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(icon, null, Modifier.size(18.dp), tint = tint)
                }
                Column(Modifier.padding(start = 12.dp)) {
                    // A non-blank display name is preferred. Otherwise the username is shown with
                    // an "@" prefix. Null means neither is present (a blank username counts as absent).
                    val who = n.actorName?.takeIf { it.isNotBlank() } ?: actorUsername?.let { "@$it" }
                    // These five type strings are the same ones the badge uses. Any other type
                    // gives null here, which switches the sentence to the server message below.
                    val action = when (n.type) {
                        "follow" -> "seni takip etmeye başladı"
                        "like" -> "gönderini beğendi"
                        "reply" -> "gönderine yanıt verdi"
                        "mention" -> "bir gönderide senden bahsetti"
                        "place_review" -> "mekanına değerlendirme yazdı"
                        else -> null
                    }
                    // For a known type, the actor is bold, followed by the action. For example, a
                    // "like" with a blank name and username "abc" reads "@abc gönderini beğendi".
                    // With no actor at all, "Birisi" is used. For an unknown type, only the
                    // message is shown, or "Yeni bildirim" if it is null.
                    val anno = buildAnnotatedString {
                        if (action != null) {
                            withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { append(who ?: "Birisi") }
                            append(" $action")
                        } else {
                            append(n.message ?: "Yeni bildirim")
                        }
                    }
                    Text(anno, color = Ink, style = MaterialTheme.typography.bodyMedium)
                    // Bağlam: gönderi önizlemesi (varsa)
                    n.postContent?.takeIf { it.isNotBlank() }?.let { c ->
                        Surface(
                            Modifier.padding(top = 5.dp),
                            shape = RoundedCornerShape(8.dp),
                            color = Sand,
                        ) {
                            // Previews longer than 90 characters are cut to 90 and get an
                            // ellipsis. A 120-character post shows 91 characters, while one of
                            // exactly 90 is left unchanged.
                            Text(
                                if (c.length > 90) c.take(90) + "…" else c,
                                Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
                                color = Muted, fontSize = 12.5.sp, lineHeight = 17.sp,
                            )
                        }
                    }
                    // The place name is shown only when there is no post preview, so a row never
                    // shows both context lines.
                    n.placeName?.takeIf { it.isNotBlank() && n.postContent.isNullOrBlank() }?.let {
                        Text(it, Modifier.padding(top = 3.dp), color = Muted, fontSize = 12.5.sp)
                    }
                    // timeAgo can return null; in that case the time line is left out and the
                    // column ends after the context lines.
                    timeAgo(n.createdAt)?.let {
                        Text(it, Modifier.padding(top = 3.dp), color = Muted, style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
            // A divider follows every row, including the last one, and is inset 16dp on both sides
            // to match the row padding.
            HorizontalDivider(Modifier.padding(horizontal = 16.dp), color = Line)
        }
    }
}
