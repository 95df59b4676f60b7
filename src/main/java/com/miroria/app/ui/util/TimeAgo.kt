/*
 * Turns a server timestamp into a short Turkish relative age by reading it as Istanbul local time,
 * comparing it with the current time in that zone, and bucketing the difference.
 */
package com.miroria.app.ui.util

import java.time.Duration
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

private val serverFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
private val serverZone = ZoneId.of("Europe/Istanbul")
private val turkish = Locale("tr")

/** "şimdi", "3 dk", "5 sa", "2 g", then a short date for older stamps. */
fun timeAgo(raw: String?): String? {
    if (raw.isNullOrBlank()) return null
    val then = runCatching { LocalDateTime.parse(raw, serverFormat).atZone(serverZone) }.getOrNull()
        ?: return null
    // Stamps in the future give a negative difference, which lands in the "şimdi" branch.
    val diff = Duration.between(then, ZonedDateTime.now(serverZone))
    val minutes = diff.toMinutes()
    return when {
        minutes < 1 -> "şimdi"
        minutes < 60 -> "$minutes dk"
        // Hours are truncated, so a 90-minute difference gives "1 sa".
        diff.toHours() < 24 -> "${diff.toHours()} sa"
        diff.toDays() < 7 -> "${diff.toDays()} g"
        else -> then.format(DateTimeFormatter.ofPattern("d MMM", turkish))
    }
}
