/*
 * Builds the Explore tab as one two-column lazy grid. It takes its data as ready-made lists,
 * reports taps back through callbacks and holds no state of its own. ExploreScreen sets the order:
 * a full-width header, an optional duty-pharmacy card, one CategoryCard per top-level category,
 * then the featured places. CategoryCard and ExploreHeader each draw a single cell, while
 * ExploreScreen decides which items appear and how wide they span.
 */
package com.miroria.app.ui.screens.explore

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.miroria.app.data.api.CategoryDto
import com.miroria.app.data.api.DutyPharmacyDto
import com.miroria.app.data.api.PlaceDto
import com.miroria.app.ui.components.DutyPharmacyCard
import com.miroria.app.ui.components.PlaceCard
import com.miroria.app.ui.components.categoryIcon
import com.miroria.app.ui.theme.ink
import com.miroria.app.ui.theme.line
import com.miroria.app.ui.theme.muted
import com.miroria.app.ui.theme.white
import com.miroria.app.ui.util.hexColor

@Composable
fun ExploreScreen(
    categories: List<CategoryDto>,
    dutyPharmacies: List<DutyPharmacyDto>,
    featuredPlaces: List<PlaceDto>,
    canAddPlace: Boolean,
    onCategory: (CategoryDto) -> Unit,
    onAddPlace: () -> Unit,
    onOpenPlace: (String) -> Unit,
) {
    // Yalnızca üst kategoriler (parentId olmayanlar) ızgarada gösterilir.
    val roots = categories.filter { it.parentId == null }
    // Every full-width item uses GridItemSpan(2) to match GridCells.Fixed(2), so changing the
    // column count means changing those spans as well.
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 12.dp, end = 12.dp, bottom = 96.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Başlık ve nöbetçi eczaneler tam genişlikte.
        item(span = { GridItemSpan(2) }) { ExploreHeader(canAddPlace = canAddPlace, onAddPlace = onAddPlace) }
        // The pharmacy card is emitted only when there is at least one entry, so this screen never
        // hands DutyPharmacyCard an empty list.
        if (dutyPharmacies.isNotEmpty()) {
            item(span = { GridItemSpan(2) }) { DutyPharmacyCard(dutyPharmacies) }
        }
        // Categories sit two per row. With an odd count such as 5, the last row holds one card and
        // the next full-width item starts a new row. Keys are category ids, so duplicate ids among
        // the roots would make the grid throw.
        items(roots, key = { it.id }) { cat -> CategoryCard(cat = cat, onClick = { onCategory(cat) }) }
        // Öne çıkan yerler — kategorilerin altında; liste boşsa gizlenir.
        if (featuredPlaces.isNotEmpty()) {
            item(span = { GridItemSpan(2) }) { FeaturedHeader() }
            for (place in featuredPlaces) {
                // The "featured-" prefix keeps these keys apart from the category-id keys in the
                // same grid, because a place and a category may share an id value. Tapping opens
                // the place by its slug, not by the id used in the key.
                item(key = "featured-${place.id}", span = { GridItemSpan(2) }) {
                    PlaceCard(place, onClick = { onOpenPlace(place.slug) })
                }
            }
        }
    }
}

@Composable
private fun CategoryCard(cat: CategoryDto, onClick: () -> Unit) {
    // One parsed color drives both the top strip and the icon tint, so each card's accent matches.
    val accent = hexColor(cat.color)
    Surface(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = white,
        border = BorderStroke(1.dp, line),
        shadowElevation = 1.dp,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Box(Modifier.fillMaxWidth().height(4.dp).background(accent))
            Column(
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // With contentDescription set to null, accessibility services skip the icon, and
                // the name text below labels the card.
                Icon(
                    imageVector = categoryIcon(cat.slug),
                    contentDescription = null,
                    modifier = Modifier.size(26.dp),
                    tint = accent,
                )
                Spacer(Modifier.height(6.dp))
                Text(
                    text = cat.name,
                    color = ink,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    lineHeight = 18.sp,
                    maxLines = 2,
                )
                Spacer(Modifier.height(2.dp))
                // A count above zero is shown as a number, so placeCount 5 gives "5 mekan". Zero
                // or any negative value falls back to "Yakında".
                Text(
                    text = if (cat.placeCount > 0) "${cat.placeCount} mekan" else "Yakında",
                    color = muted,
                    fontSize = 12.sp,
                )
            }
        }
    }
}

/**
 * Başlık: ekran adı ve kısa açıklama; yer önerebilen kullanıcıya rehbere ekleme bağlantısı.
 */
@Composable
private fun ExploreHeader(canAddPlace: Boolean, onAddPlace: () -> Unit) {
    Column(Modifier.padding(top = 14.dp)) {
        Text("Keşfet", color = ink, fontWeight = FontWeight.ExtraBold, style = MaterialTheme.typography.titleLarge)
        Text("Urla'nın mekanları, ustaları ve gezilecek yerleri", color = muted, fontSize = 13.sp)
        // Öneri bağlantısı yalnızca profilini tamamlamış kullanıcıya gösterilir.
        if (canAddPlace) {
            // Zero content padding lines the link's text up with the title and subtitle instead of
            // indenting it by the button's default padding.
            TextButton(onClick = onAddPlace, contentPadding = PaddingValues(0.dp), content = addPlaceLinkLabel)
        }
    }
}

/** "Öne Çıkanlar" başlığı; metni featuredTitle taşır. */
@Composable
private fun LazyGridItemScope.FeaturedHeader() {
    // featuredTitle does the drawing, and this wrapper only gives the grid's item block a named
    // call.
    featuredTitle()
}
