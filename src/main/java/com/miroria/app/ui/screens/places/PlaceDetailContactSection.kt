/*
 * Adds one lazy-list item that shows a place's contact details and opening hours inside a titled
 * panel. Each non-blank contact field of the PlaceDto becomes a ContactRow. Address, website,
 * Instagram and map taps go through the caller's openUrl, while phone and mobile taps open the
 * dialer through the given Context. The hours block follows only when the place has hours, and the
 * current weekday's entry is highlighted. Tap lambdas are remembered, keyed on context and the
 * value they capture, so recomposition reuses them while those inputs stay the same.
 */
package com.miroria.app.ui.screens.places

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Language
import androidx.compose.material.icons.outlined.Map
import androidx.compose.material.icons.outlined.Phone
import androidx.compose.material.icons.outlined.PhotoCamera
import androidx.compose.material.icons.outlined.Place
import androidx.compose.material.icons.outlined.Smartphone
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroria.app.data.api.PlaceDto
import com.miroria.app.ui.components.PanelBox
import com.miroria.app.ui.theme.ink
import com.miroria.app.ui.theme.muted
import com.miroria.app.ui.theme.sea
import com.miroria.app.ui.theme.terracotta
import com.miroria.app.ui.util.displayWebsite
import java.time.LocalDate

// Contact row icons, created once and shared; all are decorative.
private val DEFAULT_ICON: @Composable () -> Unit = { ContactIcon(Icons.Outlined.Place) }
private val PHONE_ICON: @Composable () -> Unit = { ContactIcon(Icons.Outlined.Phone) }
private val MOBILE_ICON: @Composable () -> Unit = { ContactIcon(Icons.Outlined.Smartphone) }
private val WEB_ICON: @Composable () -> Unit = { ContactIcon(Icons.Outlined.Language) }
private val INSTAGRAM_ICON: @Composable () -> Unit = { ContactIcon(Icons.Outlined.PhotoCamera) }
private val MAP_PIN_ICON: @Composable () -> Unit = { ContactIcon(Icons.Outlined.Map) }

/**
 * Fixed 18dp size and muted tint; a null contentDescription makes accessibility services skip the
 * icon, since the row text already carries the meaning.
 */
@Composable
private fun ContactIcon(icon: ImageVector) {
    Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp), tint = muted)
}

/**
 * An extension on LazyListScope, so it must be called from a lazy list's content block, where it
 * emits exactly one item; context is used only for dial intents and as a remember key.
 */
internal fun LazyListScope.PlaceDetailContactSection(
    place: PlaceDto,
    mapUrl: String?,
    context: Context,
    openUrl: (url: String) -> Unit,
) {
    item {
        PanelBox(title = "İletişim & Adres") {
            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                // The address row gets a tap action only when mapUrl is non-null; otherwise
                // onClick is null and isLink is not passed.
                place.address?.takeIf { it.isNotBlank() }?.let { addr ->
                    ContactRow(icon = DEFAULT_ICON, text = addr,
                        onClick = mapUrl?.let { url -> remember(context, url) { { openUrl(url) } } })
                }
                // runCatching swallows any exception from startActivity, such as a missing dialer
                // app, so a tap then does nothing instead of crashing. ACTION_DIAL only pre-fills
                // the number and needs no call permission.
                place.phone?.takeIf { it.isNotBlank() }?.let { phone ->
                    val call: () -> Unit = remember(context, phone) {
                        { runCatching { context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))) } }
                    }
                    ContactRow(icon = PHONE_ICON, text = phone, isLink = true, onClick = call)
                }
                // Mobile gets its own row and its own remembered lambda, keyed on the mobile
                // value, so phone and mobile can differ.
                place.mobile?.takeIf { it.isNotBlank() }?.let { mobile ->
                    val call: () -> Unit = remember(context, mobile) {
                        { runCatching { context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$mobile"))) } }
                    }
                    ContactRow(icon = MOBILE_ICON, text = mobile, isLink = true, onClick = call)
                }
                place.website?.takeIf { it.isNotBlank() }?.let { site ->
                    val fullUrl = if (site.startsWith("http")) site else "https://$site"
                    // The visible label comes from displayWebsite(site), but the tap opens
                    // fullUrl.
                    ContactRow(icon = WEB_ICON, text = displayWebsite(site), isLink = true,
                        onClick = remember(context, fullUrl) { { openUrl(fullUrl) } })
                }
                place.instagram?.takeIf { it.isNotBlank() }?.let { instagram ->
                    val handle = instagram.trimStart('@')
                    ContactRow(icon = INSTAGRAM_ICON, text = "@$handle", isLink = true,
                        onClick = remember(context, handle) { { openUrl("https://instagram.com/$handle") } })
                }
                // A separate map row appears whenever mapUrl exists, even when the address is
                // blank.
                mapUrl?.let { url ->
                    ContactRow(icon = MAP_PIN_ICON, text = "Haritada göster", isLink = true,
                        onClick = remember(context, url) { { openUrl(url) } })
                }
            }

            // Opening hours; today's row is highlighted
            if (place.hours.isNotEmpty()) {
                Spacer(Modifier.height(14.dp))
                Text("Çalışma Saatleri", fontWeight = FontWeight.ExtraBold, style = MaterialTheme.typography.titleMedium)
                Spacer(Modifier.height(6.dp))
                // Uses the device's default time zone. It is compared directly with
                // hour.dayOfWeek, so both must use ISO numbering.
                val today = LocalDate.now().dayOfWeek.value // 1=Mon … 7=Sun
                place.hours.forEach { hour ->
                    val dayLabel = dayNames.getOrNull(hour.dayOfWeek - 1) ?: return@forEach
                    val isToday = hour.dayOfWeek == today
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(if (isToday) sea.copy(alpha = 0.07f) else Color.Transparent)
                            .padding(horizontal = 4.dp, vertical = 4.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        Text(
                            dayLabel,
                            modifier = Modifier.weight(1f),
                            color = ink,
                            fontSize = 13.sp,
                            fontWeight = if (isToday) FontWeight.Bold else FontWeight.Normal,
                        )
                        // take(5) cuts "09:00:00" to "09:00", and a null time shows "?", so
                        // opensAt "09:00:00" with closesAt null reads "09:00 – ?". Closed days
                        // show "Kapalı" in terracotta.
                        val timeText = if (hour.isClosed) "Kapalı"
                            else "${hour.opensAt?.take(5) ?: "?"} – ${hour.closesAt?.take(5) ?: "?"}"
                        Text(
                            timeText,
                            color = if (hour.isClosed) terracotta else ink,
                            fontSize = 13.sp,
                            fontWeight = if (isToday) FontWeight.Bold else FontWeight.Normal,
                        )
                    }
                }
            }
        }
    }
}
