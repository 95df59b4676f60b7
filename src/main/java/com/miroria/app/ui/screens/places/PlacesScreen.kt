/*
 * Renders one category's listing screen from a per-category PlacesViewModel whose UI state drives
 * every conditional block: the duty list, the loading, empty or card list, and the load-more
 * button. Category strips are derived locally from the passed-in category list: the current
 * category's top-level group decides which child chips appear and which top chip is highlighted.
 * The filter strip sends query, neighborhood and sort changes back to the view model. Two claim
 * boxes end the list: one hands the slug to the add-place callback, and one opens a browser page
 * for business applications. The chip, filter, dropdown, claim box and icon helpers below are
 * small stateless pieces, apart from the dropdown's own expanded flag.
 */
package com.miroria.app.ui.screens.places

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Business
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material.icons.outlined.WaterDrop
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.miroria.app.AppContainer
import com.miroria.app.data.api.CategoryDto
import com.miroria.app.ui.components.PlaceCard
import com.miroria.app.ui.components.categoryIcon
import com.miroria.app.ui.theme.Ink
import com.miroria.app.ui.theme.Line
import com.miroria.app.ui.theme.Muted
import com.miroria.app.ui.theme.Nature
import com.miroria.app.ui.theme.Sand
import com.miroria.app.ui.theme.Sea
import com.miroria.app.ui.theme.White
import com.miroria.app.ui.util.hexColor
import com.miroria.app.ui.util.shortNumber

/** Kategori bazı rehber liste ekranı: mahalle/filtreler, kategori şeritleri, nöbetçi bloğu, kartlar, boş durum ve işletme talep kutuları. */
@Composable
fun PlacesScreen(
    container: AppContainer,
    categorySlug: String,
    categories: List<CategoryDto>,
    onOpenPlace: (String) -> Unit,
    onOpenCategory: (String) -> Unit,
    onAddPlace: (String) -> Unit,
    onBack: () -> Unit,
) {
    // The key includes the slug, so each category gets its own ViewModel in the same store owner;
    // without it, moving from one category to another would reuse the first instance created for
    // this owner.
    val vm: PlacesViewModel = viewModel(key = "places-$categorySlug", factory = PlacesViewModel.factory(container, categorySlug))
    // State is collected only while the lifecycle is at least STARTED, and every recomposition
    // below reads this snapshot.
    val s by vm.ui.collectAsStateWithLifecycle()
    // Captured here because the business-claim click handler needs a Context to start an activity.
    val context = LocalContext.current

    // Resolves the hierarchy from the flat list: for a child slug whose parentId is 3, parent is
    // category 3 and group becomes that parent, so subs lists the child's siblings including
    // itself; for a top-level slug, group is the category itself and subs are its children; an
    // unknown slug leaves current, group null and subs empty.
    val current = categories.firstOrNull { it.slug == categorySlug }
    val parent = current?.parentId?.let { pid -> categories.firstOrNull { it.id == pid } }
    val group = parent ?: current
    val tops = categories.filter { it.parentId == null }
    val subs = group?.let { g -> categories.filter { it.parentId == g.id } } ?: emptyList()
    val tone = hexColor(current?.color)

    Column(Modifier.fillMaxSize()) {
        // Üst şerit
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Suppresses the deprecation warning on the non-mirrored ArrowBack icon reference.
            @Suppress("DEPRECATION")
            IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, "Geri") }
            // Falls back to a generic title when the slug is not found in categories.
            Text(current?.name ?: "Rehber", style = MaterialTheme.typography.titleMedium)
        }
        HorizontalDivider(color = Line)

        // Fixed string keys give each block a stable identity across recompositions; every key,
        // including place ids, must be unique within this list or LazyColumn throws.
        LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 12.dp, top = 10.dp, end = 12.dp, bottom = 88.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Hero
            if (current != null) {
                // Hero banner appears only for a resolved category and is tinted with that
                // category's color.
                item(key = "header") {
                    Row(
                        Modifier.clip(RoundedCornerShape(14.dp))
                            .background(tone)
                            .padding(horizontal = 14.dp, vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // Semi-transparent white badge so the white icon stays visible on any
                        // tone.
                        Box(
                            Modifier.size(42.dp).background(Color.White.copy(alpha = 0.22f), RoundedCornerShape(12.dp)),
                            contentAlignment = Alignment.Center,
                        ) { CatIcon(current.icon, tint = Color.White, size = 20.dp) }
                        Column {
                            // Optional description is shown uppercased as a small label above the
                            // name.
                            current.description?.let {
                                Text(it.uppercase(), color = Color.White.copy(alpha = 0.88f),
                                    fontSize = 9.5.sp, fontWeight = FontWeight.ExtraBold, letterSpacing = 0.06.sp)
                            }
                            Text(current.name, color = Color.White,
                                fontSize = 17.sp, fontWeight = FontWeight.ExtraBold)
                        }
                    }
                }
            }

            // Nöbetçi eczaneler
            if (s.dutyPharmacies.isNotEmpty()) {
                // Duty pharmacy block is emitted only when the state carries at least one entry.
                item(key = "duty") {
                    Column(
                        Modifier.clip(RoundedCornerShape(12.dp)).background(Sand).border(1.dp, Line, RoundedCornerShape(12.dp)),
                    ) {
                        Row(Modifier.padding(horizontal = 12.dp, vertical = 9.dp), verticalAlignment = Alignment.CenterVertically) {
                            // The "droplet" name resolves to the water-drop icon in CatIcon, not
                            // through categoryIcon.
                            CatIcon("droplet", tint = Nature, size = 14.dp)
                            Text("Nöbetçi Eczaneler", color = Ink, fontSize = 13.sp,
                                fontWeight = FontWeight.ExtraBold, modifier = Modifier.padding(start = 6.dp))
                        }
                        // The first row has a zero-width border so it sits directly under the
                        // header; each later row gets a 1dp border as a separator.
                        s.dutyPharmacies.forEachIndexed { i, d ->
                            Column(Modifier.fillMaxWidth().border(width = if (i == 0) 0.dp else 1.dp, color = Line)
                                .padding(horizontal = 12.dp, vertical = 10.dp)) {
                                Text(d.name, color = Ink, fontSize = 12.5.sp, fontWeight = FontWeight.Bold)
                                Text(d.phone, color = Sea, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                                Text(d.address, color = Muted, fontSize = 11.5.sp)
                            }
                        }
                    }
                }
            }

            // Kategori şeridi
            if (tops.isNotEmpty()) {
                // Top-level strip is always built from root categories, regardless of which
                // category is open.
                item(key = "cat-strip") {
                    LazyRow(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        contentPadding = PaddingValues(vertical = 2.dp),
                    ) {
                        // Items are keyed by slug, so slugs must be unique among top-level
                        // categories.
                        items(tops.size, key = { tops[it].slug }) { i ->
                            val c = tops[i]
                            // A top chip is active either when it is the open category or when it
                            // is the open child's parent, so the parent stays highlighted while a
                            // subcategory is shown.
                            val active = c.slug == categorySlug || c.slug == group?.slug
                            // The icon lambda receives its size from CategoryChip; active chips
                            // draw it white to contrast with the filled background.
                            CategoryChip(c.name, c.placeCount, icon = { CatIcon(c.icon, tint = if (active) Color.White else hexColor(c.color), size = it) },
                                active = active, onClick = { onOpenCategory(c.slug) })
                        }
                    }
                }
            }
            // Alt kategori şeridi
            if (subs.isNotEmpty() && group != null) {
                // Child chips have no icon and are active only on an exact slug match.
                item(key = "sub-strip") {
                    LazyRow(
                        horizontalArrangement = Arrangement.spacedBy(5.dp),
                        contentPadding = PaddingValues(vertical = 2.dp),
                    ) {
                        items(subs.size, key = { subs[it].slug }) { i ->
                            val c = subs[i]
                            CategoryChip(c.name, c.placeCount, icon = null, active = c.slug == categorySlug, onClick = { onOpenCategory(c.slug) })
                        }
                    }
                }
            }

            // Filtreler
            item(key = "filters") {
                // Each control is passed the view model's current value plus a callback; edits to
                // the text go through setQuery, while applyQuery runs only from the search icon or
                // the keyboard's search action.
                FilterStrip(
                    query = s.query,
                    categoryName = current?.name ?: "",
                    districts = s.neighborhoods.map { it.id to it.name },
                    selectedDistrict = s.neighborhoodId,
                    sort = s.sort,
                    onQueryChange = vm::setQuery,
                    onApplyQuery = { vm.applyQuery() },
                    onDistrictSelected = vm::setNeighborhood,
                    onSortSelected = vm::setSort,
                )
            }

            // Loading takes precedence: while it is true, neither the empty message nor any cards
            // are emitted, even if places already holds items.
            if (s.loading) {
                item(key = "loading") {
                    Text("Yükleniyor…", color = Muted, fontSize = 13.sp, modifier = Modifier.padding(24.dp))
                }
            } else if (s.places.isEmpty()) {
                item(key = "empty") {
                    Column(
                        Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(Sand)
                            .padding(horizontal = 20.dp, vertical = 36.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        CatIcon("search", tint = Muted, size = 26.dp)
                        // The message depends on the query text: a non-empty query echoes it back
                        // in quotes; otherwise it reports that the category has no places in the
                        // neighborhood.
                        Text(
                            if (s.query.isNotEmpty()) "\"${s.query}\" için eşleşme bulunamadı"
                            else "Bu mahallede henüz bu kategoride\nmekan eklenmemiş.",
                            color = Muted, fontSize = 13.sp, lineHeight = 18.sp,
                            textAlign = TextAlign.Center,
                            modifier = Modifier.padding(top = 6.dp),
                        )
                    }
                }
            } else {
                val places = s.places
                // Cards are keyed by place id and open by slug through the caller's callback.
                items(places, key = { it.id }) { place ->
                    PlaceCard(place, onClick = { onOpenPlace(place.slug) })
                }
                // The load-more row is shown only while the state says more pages exist.
                if (s.hasMore) {
                    item(key = "load-more") {
                        Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), horizontalArrangement = Arrangement.Center) {
                            val loading = s.loadingMore
                            // Disabled while loadingMore is true, so repeated taps cannot call
                            // loadMore again until that flag clears.
                            Button(
                                onClick = { vm.loadMore() },
                                enabled = !loading,
                                colors = ButtonDefaults.buttonColors(containerColor = Sea),
                            ) { Text(if (loading) "Yükleniyor…" else "Daha fazla yükle",
                                fontWeight = FontWeight.ExtraBold, fontSize = 13.sp) }
                        }
                    }
                }
            }

            // İşlet kutuları (public)
            item(key = "claim-add") {
                // The suggestion box is always present and passes the current slug to the
                // add-place callback.
                ClaimBox(
                    icon = { CatIcon("plus", tint = Sea, size = 14.dp) },
                    title = "Mekanınız listede yok mu?",
                    text = "Saniyeler içinde öner, ekibimiz onaylasın.",
                    button = "Mekan öner",
                    onClick = { onAddPlace(categorySlug) },
                )
            }
            // The ownership-claim box is left out only for the "sights" slug.
            if (categorySlug != "sights") {
                // The click launches an ACTION_VIEW intent, with the slug added as the category
                // query parameter.
                item(key = "claim-business") {
                    ClaimBox(
                        icon = { CatIcon("building", tint = Sea, size = 14.dp) },
                        title = "Bu işletmenin sahibi siz misiniz?",
                        text = "Sahiplik doğrular, profilinizi yönetirsiniz.",
                        button = "İşletmeyi işlet",
                        onClick = {
                            context.startActivity(
                                Intent(Intent.ACTION_VIEW, Uri.parse("https://www.rehber.example/hesap/isletme/basvuru?category=$categorySlug"))
                            )
                        },
                    )
                }
            }
        }
    }
}

/**
 * Pill-shaped selectable chip, since a 999dp corner radius exceeds half its height; active chips
 * are filled and borderless, inactive ones are white with a thin border.
 */
@Composable
internal fun CategoryChip(
    label: String,
    count: Int?,
    icon: @Composable ((Dp) -> Unit)?,
    active: Boolean,
    onClick: () -> Unit,
) {
    Surface(
        onClick = onClick,
        shape = RoundedCornerShape(999.dp),
        color = if (active) Sea else White,
        border = if (active) null else BorderStroke(1.dp, Line),
    ) {
        Row(
            Modifier.padding(horizontal = 12.dp, vertical = 5.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // When present, the icon slot is always drawn at 14dp.
            icon?.invoke(14.dp)
            // A leading space separates the label from the icon only when an icon exists.
            Text(
                (if (icon != null) " " else "") + label,
                color = if (active) White else Ink,
                fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
            )
            // The count is hidden when null or zero; otherwise shortNumber formats it, at reduced
            // alpha.
            if (count != null && count > 0) {
                Text(" ${shortNumber(count)}",
                    color = (if (active) White else Muted).copy(alpha = 0.75f),
                    fontSize = 11.sp, fontWeight = FontWeight.ExtraBold)
            }
        }
    }
}

/**
 * Stateless filter controls: a single-line search field above two equal-width dropdowns for
 * neighborhood and sort, all reporting back through the callbacks.
 */
@Composable
private fun FilterStrip(
    query: String,
    categoryName: String,
    districts: List<Pair<Int, String>>,
    selectedDistrict: Int?,
    sort: String,
    onQueryChange: (String) -> Unit,
    onApplyQuery: () -> Unit,
    onDistrictSelected: (Int?) -> Unit,
    onSortSelected: (String) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        TextField(
            value = query,
            onValueChange = onQueryChange,
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("$categoryName içinde ara...", color = Muted, fontSize = 14.sp) },
            trailingIcon = {
                IconButton(onClick = onApplyQuery) { CatIcon("search", tint = Muted, size = 16.dp) }
            },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = { onApplyQuery() }),
            singleLine = true,
            shape = RoundedCornerShape(10.dp),
            colors = TextFieldDefaults.colors(
                focusedContainerColor = Sand,
                unfocusedContainerColor = Sand,
                cursorColor = Sea,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
            ),
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            // Falls back to the all-neighborhoods label when nothing is selected or the selected
            // id is not in the list.
            val districtLabel =
                districts.firstOrNull { it.first == selectedDistrict }?.second ?: "Tüm Mahalleler"
            // A null entry is prepended so the user can clear the neighborhood filter; the
            // explicit Int? list type makes T Int?, which matches onDistrictSelected.
            SelectChip(
                label = districtLabel,
                options = listOf<Pair<Int?, String>>(null to "Tüm Mahalleler") +
                    districts.map { it.first to it.second },
                onSelect = onDistrictSelected,
                modifier = Modifier.weight(1f),
            )
            // Any sort value other than "popular" or "newest" is labelled as the rating sort.
            val sortLabel = when (sort) {
                "popular" -> "En Popüler"
                "newest" -> "En Yeni"
                else -> "En Beğenilen"
            }
            // The first element of each pair is the sort key passed to onSortSelected; the second
            // is the label shown.
            SelectChip(
                label = sortLabel,
                options = listOf("rating" to "En Beğenilen", "popular" to "En Popüler", "newest" to "En Yeni"),
                onSelect = { onSortSelected(it ?: "rating") },
                modifier = Modifier.weight(1f),
            )
        }
    }
}

/**
 * Generic dropdown chip that shows the current label and passes the chosen pair's value to
 * onSelect; T may be nullable, as for the neighborhood reset entry.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun <T> SelectChip(
    label: String,
    options: List<Pair<T, String>>,
    onSelect: (T) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Open/closed state is local to each chip instance and remembered across recompositions.
    var expanded by remember { mutableStateOf(false) }
    Surface(
        onClick = { expanded = true },
        modifier = modifier,
        shape = RoundedCornerShape(10.dp),
        color = Sand,
        border = BorderStroke(1.dp, Line),
    ) {
        Row(
            Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight takes the remaining width and the label is capped at one line, so the arrow
            // stays at the trailing edge.
            Text(label, color = Ink, fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
                maxLines = 1, modifier = Modifier.weight(1f))
            Text("▾", color = Muted, fontSize = 12.sp)
        }
        // Placed inside the Surface so the menu anchors to the chip; dismissal closes it.
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            options.forEach { (v, l) ->
                DropdownMenuItem(text = { Text(l, fontWeight = FontWeight.SemiBold) }, onClick = { onSelect(v); expanded = false })
            }
        }
    }
}

/**
 * Call-to-action card: an icon and bold title on one row, muted body text, then a compact outlined
 * pill button wired to onClick.
 */
@Composable
internal fun ClaimBox(
    icon: @Composable () -> Unit,
    title: String,
    text: String,
    button: String,
    onClick: () -> Unit,
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = Sand,
        border = BorderStroke(1.dp, Line),
    ) {
        Column(Modifier.padding(14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                icon()
                Text(title, color = Ink, fontSize = 14.5.sp, fontWeight = FontWeight.ExtraBold,
                    modifier = Modifier.padding(start = 8.dp))
            }
            Text(text, color = Muted, fontSize = 13.sp, lineHeight = 18.sp,
                modifier = Modifier.padding(top = 4.dp))
            Spacer(Modifier.height(8.dp))
            OutlinedButton(
                onClick = onClick,
                shape = RoundedCornerShape(999.dp),
                border = BorderStroke(1.5.dp, Sea),
                contentPadding = PaddingValues(horizontal = 14.dp, vertical = 4.dp),
                modifier = Modifier.height(32.dp),
            ) { Text(button, color = Sea, fontSize = 12.sp, fontWeight = FontWeight.ExtraBold) }
        }
    }
}

/**
 * Icon drawn by its name: the screen's own names (search, plus, building, droplet) first, then a
 * category's icon name as categoryIcon maps it, which falls back to the generic place icon.
 */
@Composable
private fun CatIcon(name: String?, tint: Color, size: Dp) {
    val vector = when (name) {
        "search" -> Icons.Outlined.Search
        "plus" -> Icons.Outlined.Add
        "building" -> Icons.Outlined.Business
        "droplet" -> Icons.Outlined.WaterDrop
        else -> categoryIcon(name)
    }
    // A null content description marks the icon as decorative for accessibility, leaving the
    // adjacent text to describe it.
    Icon(vector, contentDescription = null, modifier = Modifier.size(size), tint = tint)
}
