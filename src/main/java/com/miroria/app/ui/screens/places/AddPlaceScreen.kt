/*
 * Renders a scrolling place-submission form whose field values all come from the
 * AddPlaceViewModel's ui state and whose edits all go back through setters on that ViewModel, so
 * the composables keep no form data of their own. Category and neighborhood lists from that state
 * are turned into (id, label) pairs and shown through FormSelect, which holds only its own
 * open/closed flag. Photos come from the system media picker and appear as removable thumbnails.
 * FieldLabel and FormField give each input the same label and text-field styling.
 */
package com.miroria.app.ui.screens.places

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Place
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Button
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.miroria.app.AppContainer
import com.miroria.app.ui.components.InlineError
import com.miroria.app.ui.components.PanelBox
import com.miroria.app.ui.theme.ink
import com.miroria.app.ui.theme.line
import com.miroria.app.ui.theme.muted
import com.miroria.app.ui.theme.sand
import com.miroria.app.ui.theme.sea

/** "Mekan ekle" — community submission form for a new place: name, category,
 *  neighborhood, address, phone, website, summary, description and up to 4 photos.
 *  Submits through the ViewModel and reports the result via `onSubmitted`. */
@Composable
fun AddPlaceScreen(
    container: AppContainer,
    categorySlug: String?,
    onBack: () -> Unit,
    onSubmitted: (String?) -> Unit,
) {
    // viewModel() returns the instance already held by the current store owner and calls the
    // factory only the first time, so a later change of categorySlug does not reach an existing
    // AddPlaceViewModel.
    val vm: AddPlaceViewModel =
        viewModel(factory = AddPlaceViewModel.factory(container, categorySlug))
    // The state is collected only while the lifecycle is at least STARTED, and because s is a
    // delegated read, each new ui value recomposes every part of the form that reads it.
    val s by vm.ui.collectAsStateWithLifecycle()

    // Multi-select image picker, up to 4 images; a non-empty selection is added to the form.
    val pickImages = rememberLauncherForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(maxItems = PLACE_PHOTO_MAX),
    ) { uris -> if (uris.isNotEmpty()) vm.addPhotos(uris) }

    // A fixed top bar sits above a separately scrolling body, so the back button stays visible
    // while the form scrolls.
    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Outlined.ArrowBack, "Geri") }
            Text("Mekan Ekle", style = MaterialTheme.typography.titleMedium)
        }
        HorizontalDivider(color = line)

        // The 96dp bottom padding leaves empty space below the footnote at the end of the scroll.
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(start = 12.dp, end = 12.dp, top = 12.dp, bottom = 96.dp),
        ) {
            // Every field, the photo row and the send button share this one panel, in the order
            // they are read.
            PanelBox {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Outlined.Place, null, tint = sea, modifier = Modifier.size(22.dp))
                    Text(
                        "  Rehbere bir yer ekle",
                        color = ink, fontSize = 19.sp, fontWeight = FontWeight.ExtraBold,
                    )
                }
                Text(
                    "Urla'da bildiğin, listede olmayan bir kafe, usta, bağ ya da iskele köşesi mi var? Sen ekle. " +
                        "Onaylanınca herkes görür; yarımadadaki kıdemine de yansır.",
                    color = muted, fontSize = 13.sp, lineHeight = 19.sp,
                    modifier = Modifier.padding(top = 6.dp, bottom = 12.dp),
                )
                // The error and its spacer are composed only when s.error is non-null, so a form
                // without an error has no gap here.
                s.error?.let { InlineError(it); Spacer(Modifier.height(10.dp)) }

                // ── Core fields ──
                FieldLabel("Mekan adı")
                FormField(s.name, { vm.setName(it) }, "Örn. İskele Kahvesi")

                FieldLabel("Kategori")
                // Only categories with no parent count as top level; each is followed by its
                // direct children, which get a "· " prefix. Example: top (1, "Yeme") with child
                // (5, "Kafe") gives [(1, "Yeme"), (5, "· Kafe")]. A category whose parent is
                // itself a child is never listed.
                val topCategories = s.categories.filter { it.parentId == null }
                val catOptions = buildList {
                    for (top in topCategories) {
                        add(top.id to top.name)
                        s.categories.filter { it.parentId == top.id }
                            .forEach { add(it.id to "· ${it.name}") }
                    }
                }
                // The shown label is the plain category name without the "· " prefix. It falls
                // back to "Seç" when categoryId is null or matches no loaded category.
                FormSelect(
                    value = s.categories.firstOrNull { it.id == s.categoryId }?.name ?: "Seç",
                    options = catOptions,
                    onSelect = { vm.setCategory(it) },
                )

                FieldLabel("Mahalle", required = true)
                // nb is null both when no neighborhood is chosen and when the id is not in the
                // loaded list, and either case shows the same label as the null option.
                val nb = s.neighborhoods.firstOrNull { it.id == s.neighborhoodId }
                // The leading null entry lets the user clear the choice through
                // setNeighborhood(null). Only the dropdown entries get the " (Köy)" suffix for
                // type "village"; the closed field shows the bare name.
                val nbOptions = listOf<Pair<Int?, String>>(null to "Bilmiyorum / yok") +
                    s.neighborhoods.map { it.id to (it.name + if (it.type == "village") " (Köy)" else "") }
                FormSelect(
                    value = nb?.name ?: "Bilmiyorum / yok",
                    options = nbOptions,
                    onSelect = { vm.setNeighborhood(it) },
                )

                FieldLabel("Adres", required = true)
                FormField(s.address, { vm.setAddress(it) }, "Sokak, no, mahalle")

                FieldLabel("Telefon", required = true)
                FormField(s.phone, { vm.setPhone(it) }, "0232 ...")

                FieldLabel("Web sitesi", required = true)
                FormField(s.website, { vm.setWebsite(it) }, "ornek.com")

                // The hint string is display text only; nothing in this form cuts the summary to a
                // length.
                FieldLabel("Kısa özet", required = true, hint = "(200 karakter)")
                FormField(s.summary, { vm.setSummary(it) }, "Bir cümleyle anlat")

                FieldLabel("Biraz daha anlat", required = true)
                // With minLines = 4, FormField turns off singleLine, so only this field accepts
                // line breaks.
                FormField(s.description, { vm.setDescription(it) }, "Ne yenir, nasıl bulunur, neden gitmeli...", minLines = 4)

                // ── Photos (up to 4) ──
                FieldLabel("Fotoğraf", required = true, hint = "(en fazla 4)")
                // The LazyRow and its bottom padding are composed only when there are photos, so
                // an empty selection leaves no gap.
                if (s.photos.isNotEmpty()) {
                    LazyRow(
                        modifier = Modifier.padding(bottom = 8.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // Each entry is one selected content Uri, which Coil loads directly as the
                        // image model.
                        items(s.photos) { uri ->
                            Box {
                                // Crop fills the 72dp square, and the clip comes before the border
                                // so the border follows the rounded corners.
                                AsyncImage(
                                    model = uri,
                                    contentDescription = null,
                                    contentScale = ContentScale.Crop,
                                    modifier = Modifier.size(72.dp).clip(RoundedCornerShape(8.dp)).border(1.dp, line, RoundedCornerShape(8.dp)),
                                )
                                // Tap the corner "×" to drop this photo from the selection.
                                Box(
                                    modifier = Modifier
                                        .padding(2.dp)
                                        .size(18.dp)
                                        .clip(RoundedCornerShape(999.dp))
                                        .background(ink.copy(alpha = 0.7f))
                                        .clickable { vm.removePhoto(uri) },
                                    contentAlignment = Alignment.Center,
                                ) { Text("×", color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Bold) }
                            }
                        }
                    }
                }
                // The ImageOnly filter limits the picker to images, and the maxItems cap of the
                // contract above applies to one picking session; the result goes to the pickImages
                // callback.
                OutlinedButton(
                    onClick = {
                        pickImages.launch(
                            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly),
                        )
                    },
                    shape = RoundedCornerShape(999.dp),
                    border = BorderStroke(1.5.dp, sea),
                    modifier = Modifier.height(34.dp),
                ) { Text("+ Fotoğraf ekle") }

                Spacer(Modifier.height(16.dp))
                // Disabling the button while s.sending is true blocks repeated taps during a
                // submission. onSubmitted is passed into submit rather than called here.
                Button(
                    onClick = { vm.submit(onSubmitted) },
                    enabled = !s.sending,
                    modifier = Modifier.fillMaxWidth().height(46.dp),
                    shape = RoundedCornerShape(999.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = sea),
                ) { Text("Gönder") }

                // This footnote is static and does not depend on the ui state.
                Text(
                    "Sahte veya mükerrer kayıtlar onaylanmaz. İşletmenin sahibiysen " +
                        "onay sonrası sayfanı düzenleme yetkisi için bizimle irtibata geç.",
                    color = muted, fontSize = 12.sp, lineHeight = 17.sp,
                    modifier = Modifier.padding(top = 10.dp),
                )
            }
        }
    }
}

// ── Small form helpers ──

@Composable
private fun FieldLabel(text: String, required: Boolean = false, hint: String? = null) {
    // Bold label with an optional muted parenthetical in the same row.
    Row(Modifier.padding(top = 12.dp, bottom = 4.dp)) {
        Text(text, color = ink, fontSize = 13.5.sp, fontWeight = FontWeight.Bold)
        // An explicit hint always wins. Without one, required = true shows the fixed
        // parenthetical, and required = false shows nothing. Example: ("Adres", required = true)
        // shows the fixed text, and ("Fotoğraf", required = true, hint = "(en fazla 4)") shows
        // only the hint.
        val parenthetical = hint ?: if (required) "(isteğe bağlı)" else null
        parenthetical?.let { Text(" $it", color = muted, fontSize = 12.5.sp) }
    }
}

/**
 * Stateless text input: it shows value and reports each edit through onChange, so the caller's
 * state must update for typing to appear. The sand fill is the same focused or not, with no
 * underline. Only minLines = 1 makes it single-line.
 */
@Composable
private fun FormField(value: String, onChange: (String) -> Unit, placeholder: String, minLines: Int = 1) {
    TextField(
        value = value,
        onValueChange = onChange,
        modifier = Modifier.fillMaxWidth(),
        placeholder = { Text(placeholder, color = muted, fontSize = 14.sp) },
        minLines = minLines,
        singleLine = minLines == 1,
        shape = RoundedCornerShape(10.dp),
        colors = TextFieldDefaults.colors(
            unfocusedContainerColor = sand, focusedContainerColor = sand,
            cursorColor = sea,
            focusedIndicatorColor = Color.Transparent, unfocusedIndicatorColor = Color.Transparent,
        ),
    )
}

/** Dropdown picker over (id → label) options; `value` is shown as the current selection. */
@Composable
private fun FormSelect(value: String, options: List<Pair<Int?, String>>, onSelect: (Int?) -> Unit) {
    // The open flag is remembered per FormSelect instance, so the category and neighborhood menus
    // open and close independently.
    var open by remember { mutableStateOf(false) }
    // The whole surface is the tap target; the DropdownMenu is placed inside it so the menu opens
    // attached to this field.
    Surface(
        onClick = { open = true },
        shape = RoundedCornerShape(10.dp),
        color = sand,
        border = BorderStroke(1.dp, line),
        modifier = Modifier.fillMaxWidth(),
    ) {
        Row(Modifier.padding(horizontal = 14.dp, vertical = 14.dp), verticalAlignment = Alignment.CenterVertically) {
            // One line with weight(1f) keeps a long name from pushing the ▾ arrow out of the row.
            Text(value, color = ink, fontSize = 14.sp, maxLines = 1, modifier = Modifier.weight(1f))
            Text("▾", color = muted, fontSize = 12.sp)
        }
        // Dismissing by tapping outside or pressing back only closes the menu; onSelect is not
        // called.
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            // Selecting an entry reports its id, which can be null, and then closes the menu. The
            // label shown in the field changes only when the caller passes a new value.
            options.forEach { (id, name) ->
                DropdownMenuItem(
                    text = { Text(name, color = ink, fontSize = 14.sp) },
                    onClick = {
                        onSelect(id)
                        open = false
                    },
                )
            }
        }
    }
}
