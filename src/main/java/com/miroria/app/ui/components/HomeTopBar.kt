/*
 * Renders the home screen's top bar: a white column holding one row of controls and a divider
 * under it. The row shows the logo, a pill-shaped search field that takes the leftover width, a
 * notification bell with an unread badge, and the user's avatar. Each tappable element only calls
 * the matching callback it was given, so navigation and state stay with the caller. The user and
 * unread count are read again on each recomposition, and nothing is stored here.
 */
package com.miroria.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroria.app.data.api.UserDto
import com.miroria.app.ui.theme.ink
import com.miroria.app.ui.theme.line
import com.miroria.app.ui.theme.muted
import com.miroria.app.ui.theme.terracotta
import com.miroria.app.ui.theme.white

/**
 * A null user still renders the avatar slot, and an unread count of zero or less hides the badge.
 */
@Composable
fun HomeTopBar(
    user: UserDto?,
    unread: Int,
    onSearch: () -> Unit,
    onNotifications: () -> Unit,
    onProfile: () -> Unit
) {
    // The background is set on the column so that both the row and the divider sit on white.
    Column(modifier = Modifier.background(white)) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Logo
            BrandLogo()
            Spacer(Modifier.width(12.dp))

            // Arama
            Surface(
                onClick = onSearch,
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(999.dp),
                color = white,
                border = BorderStroke(1.dp, line)
            ) {
                Row(modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Outlined.Search, contentDescription = "Ara", modifier = Modifier.size(18.dp), tint = muted)
                    Spacer(Modifier.width(6.dp))
                    Text("Ara…", color = muted, fontSize = 13.sp)
                }
            }
            Spacer(Modifier.width(10.dp))

            // Bildirim
            Box(modifier = Modifier.clickable(onClick = onNotifications).padding(4.dp)) {
                Icon(
                    imageVector = Icons.Outlined.Notifications,
                    contentDescription = "Bildirimler",
                    modifier = Modifier.size(22.dp),
                    tint = ink
                )
                // Only positive counts show a badge, so negative values behave like zero.
                if (unread > 0) {
                    Surface(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .offset(x = 4.dp, y = (-2).dp),
                        shape = CircleShape,
                        color = terracotta
                    ) {
                        // Counts above nine collapse to "9+", so 3 shows "3" while 27 shows "9+".
                        // This keeps the circle at no more than two characters wide.
                        Text(
                            if (unread > 9) "9+" else "$unread",
                            modifier = Modifier.padding(horizontal = 4.dp, vertical = 1.dp),
                            color = white,
                            fontSize = 9.sp,
                            fontWeight = FontWeight.ExtraBold
                        )
                    }
                }
            }
            Spacer(Modifier.width(8.dp))

            // Profil
            Box(modifier = Modifier.clickable(onClick = onProfile)) {
                // The label falls back to username when fullName is null; with a null user, both
                // the image and the label are null.
                Avatar(user?.avatar, user?.fullName ?: user?.username, size = 34.dp)
            }
        }
        // The divider spans the column's full width under the row.
        HorizontalDivider(color = line)
    }
}
