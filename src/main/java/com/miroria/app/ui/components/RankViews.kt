/*
 * Defines a six-rung rank ladder and the Compose widgets that display it. RankTableDialog puts
 * RankTableDialogContent inside a dialog. The content walks USER_RANKS in list order and turns
 * each rung's hex string into a Color with hexColor. For each rung it draws a title pill, star
 * pips filled up to the rung's position, the point threshold and the blurb. The rung whose slug
 * equals currentSlug gets a tinted background and a marker, and both the pill and that highlight
 * use compositeOverWhite to turn a translucent tint into an opaque color.
 */
package com.miroria.app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.miroria.app.ui.theme.ink
import com.miroria.app.ui.theme.line
import com.miroria.app.ui.theme.muted
import com.miroria.app.ui.theme.white
import com.miroria.app.ui.util.hexColor

/** Rütbe merdiveni. */
val USER_RANKS: List<RankRung> = listOf(
    RankRung("gunubirlikci", "Günübirlikçi", 0, "#8a8478",
        "Hoş geldin! Bir kahve içtin, sahilde şöyle bir yürüdün. Herkes böyle başladı."),
    RankRung("yazlikci", "Yazlıkçı", 100, "#c9863a", "Haziranda gelirsin, eylülde zor gidersin. Mahalle seni tanımaya başladı."),
    RankRung("istanbullu", "İstanbullu", 280, "#64737c", "Kamyonu tuttun, geldin. Trafik yok, enginar bol; iyi ettin komşu."),
    RankRung("mubadil", "Mubadil", 600, "#0e7490", "Buraya bir hikâyeyle geldin, kalıcısın. Mahalle seni çoktan kendinden saydı."),
    RankRung("girit-gocmeni", "Girit Göçmeni", 1200, "#6d7f45", "Kökün derinde. Zeytini de bilirsin, kabak çiçeğini de; sofran hep kurulu."),
    RankRung("urla-muhtari", "Urla Muhtarı", 2500, "#101a20", "Merdivenin tepesi. Urla'da bir şey mi oldu? Millet önce sana bakar."),
)

/**
 * Yıldız-sembol dizisi: dolular renkte, boşlar soluk.
 */
@Composable
fun RankPips(
    filled: Int,
    total: Int,
    color: Color,
    size: Dp = 11.dp,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Draws exactly total stars, tinting indices below filled with color and the rest with
        // line, so a filled value at or above total fills every star and a total of zero or less
        // draws nothing.
        for (i in 0 until total) {
            // A null contentDescription leaves each star without a spoken label, so the stars are
            // decorative only.
            Icon(
                imageVector = Icons.Filled.Star,
                contentDescription = null,
                modifier = Modifier.size(size),
                tint = if (i < filled) color else line,
            )
        }
    }
}

/** Ünvan hapı. */
@Composable
fun RankTitlePill(
    name: String,
    color: Color,
    modifier: Modifier = Modifier,
    fontSize: Int = 10,
) {
    // Zemin ve kenarlık, rengin soluk hâlinin beyaz üzerine karışımıdır.
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(999.dp),
        color = color.copy(alpha = 0.09f).compositeOverWhite(),
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
        border = BorderStroke(1.dp, color.copy(alpha = 0.22f).compositeOverWhite()),
    ) {
        // Line height tracks the font size plus 3, so the default 10 gives 13sp, and maxLines = 1
        // keeps the pill on a single row.
        Text(
            text = name,
            modifier = Modifier.padding(horizontal = 9.dp, vertical = 2.dp),
            color = color,
            fontSize = fontSize.sp,
            fontWeight = FontWeight.ExtraBold,
            textAlign = TextAlign.Center,
            lineHeight = (fontSize + 3).sp,
            maxLines = 1,
        )
    }
}

/**
 * Blends the color over white as out = c·a + (1 − a) per channel; for example, a 0.09-alpha tint
 * of a channel at 0.0 gives 0.91, while a channel at 1.0 stays 1.0.
 */
private fun Color.compositeOverWhite(): Color {
    // Rengi alfasına göre beyaz zemin üzerine karıştırır; sonuç opaktır.
    val a = alpha
    // Color(r, g, b) without an alpha argument is fully opaque, so stacked tints never let the
    // background show through.
    return Color(red * a + (1 - a), green * a + (1 - a), blue * a + (1 - a))
}

/** Rütbe tablosu diyaloğu. */
@Composable
fun RankTableDialog(currentSlug: String?, onDismiss: () -> Unit) {
    // Back presses and outside taps only call onDismiss, so the caller must stop composing the
    // dialog to close it.
    Dialog(onDismissRequest = onDismiss) {
        Surface(
            shape = RoundedCornerShape(12.dp),
            color = white,
            border = BorderStroke(1.dp, line),
        ) {
            RankTableDialogContent(currentSlug)
        }
    }
}

/** Rütbe tablosu: USER_RANKS merdiveni, kullanıcının şu anki rütbesi vurgulu. */
@Composable
fun RankTableDialogContent(currentSlug: String?) {
    // verticalScroll comes before padding, so the 18dp padding is part of the scrolled content
    // rather than a fixed frame.
    Column(
        modifier = Modifier.verticalScroll(rememberScrollState()).padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text("Rütbe Tablosu", color = ink, fontSize = 17.sp, fontWeight = FontWeight.ExtraBold)
        // The list index drives the pips: the first rung shows 1 of 6 stars filled and the last
        // shows 6 of 6.
        USER_RANKS.forEachIndexed { i, rung ->
            val color = hexColor(rung.color)
            // Plain string equality, so a null currentSlug or an unknown slug highlights no rung.
            val current = rung.slug == currentSlug
            // The current rung gets the same 0.09 tint as the pill fill, while other rows stay
            // white; background comes before padding, so the tint covers the padded area.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(if (current) color.copy(alpha = 0.09f).compositeOverWhite() else white, RoundedCornerShape(10.dp))
                    .padding(10.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    RankTitlePill(rung.name, color)
                    RankPips(i + 1, USER_RANKS.size, color)
                    // Shows the rung's threshold as a lower bound, for example "100+ puan" for the
                    // second rung.
                    Text("${rung.min}+ puan", color = muted, fontSize = 11.sp)
                    if (current) Text("Sen buradasın", color = color, fontSize = 11.sp, fontWeight = FontWeight.ExtraBold)
                }
                Text(rung.blurb, color = ink, fontSize = 12.5.sp, lineHeight = 17.sp, modifier = Modifier.padding(top = 4.dp))
            }
        }
    }
}
