/*
 * Renders the day's duty pharmacies as one rounded, sand-coloured card. A header row with an icon
 * and a title comes first, then one block per list entry, each preceded by a divider. Each block
 * always shows the name. The phone and address appear only when they are not blank, which fits the
 * empty-string defaults of the entries.
 */
package com.miroria.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.LocalPharmacy
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroria.app.data.api.DutyPharmacyDto
import com.miroria.app.ui.theme.Nature
import com.miroria.app.ui.theme.ink
import com.miroria.app.ui.theme.line
import com.miroria.app.ui.theme.muted
import com.miroria.app.ui.theme.sand
import com.miroria.app.ui.theme.sea

/** Bugünün nöbetçi eczaneleri: ad, telefon ve adres, alt alta. */
@Composable
fun DutyPharmacyCard(list: List<DutyPharmacyDto>, modifier: Modifier = Modifier) {
    // Clip comes before background so the sand fill follows the 12.dp corners. The border is given
    // the same shape so its outline lines up with the clipped fill.
    Column(
        modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(sand).border(1.dp, line, RoundedCornerShape(12.dp)),
    ) {
        // The 16.dp icon and the bold title are centred vertically, and the title is pushed 6.dp
        // from the icon.
        Row(Modifier.padding(horizontal = 12.dp, vertical = 9.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Outlined.LocalPharmacy, null, tint = Nature, modifier = Modifier.size(16.dp))
            Text("Nöbetçi Eczaneler", color = ink, fontSize = 13.sp, fontWeight = FontWeight.ExtraBold,
                modifier = Modifier.padding(start = 6.dp))
        }
        // An empty list leaves just the header. Each entry draws its divider above itself, so the
        // header is always separated from the first entry and nothing follows the last one.
        list.forEach { d ->
            HorizontalDivider(color = line)
            Column(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp)) {
                // Unlike the two lines below, the name has no blank check, so a nameless entry
                // still takes a line.
                Text(d.name, color = ink, fontSize = 12.5.sp, fontWeight = FontWeight.Bold)
                // The phone is drawn in the sea colour and the address in muted grey. A blank
                // field takes no space at all.
                if (d.phone.isNotBlank()) Text(d.phone, color = sea, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                if (d.address.isNotBlank()) Text(d.address, color = muted, fontSize = 11.5.sp)
            }
        }
    }
}
