package com.miroria.app.ui.util

import androidx.compose.ui.graphics.Color
import com.miroria.app.ui.theme.sea
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/** Compact number: 1571 -> "1,6B", 24334 -> "24,3B", 1_200_000 -> "1,2M". */
fun shortNumber(n: Int): String = when {
    n >= 1_000_000 -> shortNumberWith(n / 1_000_000.0, "M")
    n >= 1_000 -> shortNumberWith(n / 1_000.0, "B")
    else -> n.toString()
}

/**
 * Turkish locale uses a decimal comma; the trims drop only ",0": 2000 -> "2B", 10000 -> "10B",
 * 1571 -> "1,6B".
 */
private fun shortNumberWith(v: Double, suffix: String): String =
    "%.1f".format(Locale("tr"), v).trimEnd('0').trimEnd(',') + suffix

/** Parses a 3- or 6-digit hex colour; falls back when absent/malformed. */
fun hexColor(hex: String?, fallback: Color = sea): Color {
    if (hex == null) return fallback
    // Short form doubles each digit: "f0a" -> "ff00aa".
    val clean = hex.trim().removePrefix("#").let { if (it.length == 3) it.map { c -> "$c$c" }.joinToString("") else it }
    val hex6 = clean.uppercase()
    if (hex6.length != 6) return fallback
    // The FF prefix makes the colour opaque; non-hex digits fail toLong and yield the fallback.
    return runCatching { Color(("FF$hex6").toLong(16)) }.getOrDefault(fallback)
}

/** "★★★★☆" for a 0..5 rating. */
fun starsText(rating: Double): String {
    // Adding 0.25 rounds up from .75: 3.75 -> 4 stars, 3.7 -> 3; out-of-range ratings clamp to
    // 0..5.
    val full = (rating + 0.25).toInt().coerceIn(0, 5)
    return "★".repeat(full) + "☆".repeat(5 - full)
}

/** "₺₺" for a 1..4 price level (empty when missing or not positive). */
fun priceLabel(level: Int?): String =
    if (level == null || level <= 0) "" else "₺".repeat(level.coerceIn(1, 4))

private val serverDateFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

/**
 * The blank entry at index 0 lets monthValue 1..12 index directly.
 */
private val monthNames = listOf(
    "", "Ocak", "Şubat", "Mart", "Nisan", "Mayıs", "Haziran",
    "Temmuz", "Ağustos", "Eylül", "Ekim", "Kasım", "Aralık",
)

/** Reduces a full URL to its bare host, or returns the input when nothing is left. */
fun displayWebsite(url: String): String =
    url.trim().replaceFirst(Regex("^https?://", RegexOption.IGNORE_CASE), "")
        .substringBefore('/')
        .replaceFirst(Regex("^www\\.", RegexOption.IGNORE_CASE), "")
        .ifBlank { url }

/** "Haziran 2024" from a created_at timestamp, or null when missing/unparseable. */
fun memberSince(createdAt: String?): String? {
    if (createdAt.isNullOrBlank()) return null
    val dt = runCatching {
        LocalDateTime.parse(createdAt, serverDateFormat)
    }.getOrNull() ?: return null
    return "${monthNames[dt.monthValue]} ${dt.year}"
}
