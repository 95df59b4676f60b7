/*
 * Renders the post composer and forwards every edit to a ComposeViewModel, whose ui flow is the
 * only source of what the screen shows. Text, photos, location and neighbourhood are each changed
 * through their own view-model setter, and the new state comes back through that flow. Location is
 * a two-step chain: the toolbar button checks permissions, asks for them if needed, and then calls
 * fetchLocation. fetchLocation moves the status through Loading to Added or Failed. Sending goes
 * through vm.submit, which receives onPosted, while onCancel is called directly by the top bar.
 */
package com.miroria.app.ui.screens.compose

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material.icons.outlined.LocationOn
import androidx.compose.material.icons.outlined.Place
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.miroria.app.AppContainer
import com.miroria.app.data.api.UserDto
import com.miroria.app.ui.components.Avatar
import com.miroria.app.ui.theme.line
import com.miroria.app.ui.theme.muted
import com.miroria.app.ui.theme.sea
import com.miroria.app.ui.theme.terracotta
import com.miroria.app.ui.theme.white

/**
 * Sets the status to Loading before the request, so the location button shows a spinner and
 * ignores taps until one of the listeners runs. Callers must already hold a location permission.
 * Both toolbar paths call it only after that check or after a grant.
 */
private fun fetchLocation(ctx: Context, vm: ComposeViewModel) {
    vm.setLocationLoading()
    val client = LocationServices.getFusedLocationProviderClient(ctx)
    // This is a one-shot fix with no cancellation token. The success listener can still receive
    // null when no location is available, so null is reported as a failure rather than as a
    // location.
    client.getCurrentLocation(Priority.PRIORITY_BALANCED_POWER_ACCURACY, null)
        .addOnSuccessListener { loc ->
            if (loc != null) vm.setLocation(loc.latitude, loc.longitude)
            else vm.setLocationFailed()
        }
        .addOnFailureListener { vm.setLocationFailed() }
}

/**
 * initialNeighborhoodSlug goes to the view-model factory, and initialNeighborhood is used only for
 * the hint sentence under the text field. If me is null, the avatar gets a null url and name.
 */
@Composable
fun ComposeScreen(
    container: AppContainer,
    me: UserDto?,
    initialNeighborhood: String? = null,
    initialNeighborhoodSlug: String? = null,
    onPosted: () -> Unit,
    onCancel: () -> Unit,
) {
    // viewModel() uses the factory only when no ComposeViewModel exists yet in the current owner.
    // A different slug passed on a later recomposition therefore does not reach an existing view
    // model.
    val factory = ComposeViewModel.factory(container, initialNeighborhoodSlug)
    val vm: ComposeViewModel = viewModel(factory = factory)
    // Collection pauses while the lifecycle is below STARTED, and the last value is kept for
    // composition.
    val state by vm.ui.collectAsStateWithLifecycle()

    // maxItems limits a single pick, not the total already held. Cancelling the picker returns an
    // empty list, which is ignored so the view model is not called with nothing.
    val picker = rememberLauncherForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(maxItems = POST_MAX_PHOTOS),
    ) { uris: List<Uri> -> if (uris.isNotEmpty()) vm.addPhotos(uris) }

    // The same context serves the permission check in the toolbar and the fused-location client
    // inside fetchLocation.
    val ctx = LocalContext.current
    // A refused permission is treated like a failed fix, so the toolbar shows "Konum alınamadı"
    // instead of staying in its previous state. Approximate location alone is enough.
    val locationPermLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { granted ->
        if (granted.containsValue(true)) fetchLocation(ctx, vm) else vm.setLocationFailed()
    }

    // imePadding lifts the whole column, including the bottom toolbar, above the soft keyboard.
    // The middle column takes the remaining height through weight.
    Column(Modifier.fillMaxSize().imePadding()) {
        // Top bar — İptal solda, Gönder sağda
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TextButton(onClick = onCancel) { Text("İptal") }
            Spacer(Modifier.weight(1f))
            // Sending needs non-blank text or at least one photo. For example, "   " with no
            // photos keeps the button disabled, but the same spaces plus one photo enable it.
            // While sending is true, the button stays disabled, so repeated taps cannot call
            // submit twice.
            Button(
                onClick = { vm.submit(onPosted) },
                enabled = !state.sending && (state.text.isNotBlank() || state.photos.isNotEmpty()),
                shape = RoundedCornerShape(20.dp),
                colors = ButtonDefaults.buttonColors(containerColor = sea, contentColor = white),
            ) {
                // The label and spinner change only with state.sending, so they reset as soon as
                // the view model clears that flag.
                if (state.sending) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(16.dp),
                        color = white,
                        strokeWidth = 2.dp,
                    )
                    Spacer(Modifier.width(6.dp))
                    Text("Gönderiliyor…")
                } else {
                    Text("Gönder")
                }
            }
        }

        HorizontalDivider(color = line)

        // Compose alanı
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
        ) {
            // Yazar satırı + metin alanı
            Row(verticalAlignment = Alignment.Top) {
                // The displayed name falls back to username when fullName is null.
                Avatar(
                    url = me?.avatar,
                    name = me?.fullName ?: me?.username,
                    size = 42.dp,
                )
                // Every keystroke goes through vm.setText and shows up only when state.text comes
                // back. Length is not capped here; the toolbar counter only changes colour near
                // the limit.
                TextField(
                    value = state.text,
                    onValueChange = vm::setText,
                    placeholder = { Text("Urla'dan ne var, ne yok?") },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 4.dp),
                    textStyle = MaterialTheme.typography.bodyLarge,
                    colors = TextFieldDefaults.colors(
                        focusedContainerColor = Color.Transparent,
                        unfocusedContainerColor = Color.Transparent,
                        cursorColor = sea,
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent,
                    ),
                )
            }

            // Hedef bilgisi
            val target = if (!initialNeighborhood.isNullOrBlank())
                "Gönderin Urla ve $initialNeighborhood akışlarında görünür."
            else
                "Gönderin Urla akışında görünür."
            // This hint is appended to the target sentence. The target sentence depends only on
            // the initialNeighborhood argument, not on the dropdown selection.
            val tagHint = "Başka bir mahalle akışına eklemek için #mahalle etiketi kullan."
            Text(
                text = "$target $tagHint",
                style = MaterialTheme.typography.bodySmall,
                color = muted,
                modifier = Modifier.padding(top = 8.dp),
            )

            // Seçilen fotoğraflar
            if (state.photos.isNotEmpty()) {
                Spacer(Modifier.height(8.dp))
                // The 46 dp start padding lines thumbnails up under the text field: a 42 dp avatar
                // plus the field's 4 dp start padding.
                Row(
                    modifier = Modifier.padding(start = 46.dp).horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    state.photos.forEach { uri ->
                        Box(contentAlignment = Alignment.TopStart) {
                            // Coil loads each picked content Uri directly and crops it to a 92 dp
                            // rounded square.
                            AsyncImage(
                                model = uri,
                                contentDescription = null,
                                contentScale = ContentScale.Crop,
                                modifier = Modifier
                                    .size(92.dp)
                                    .clip(RoundedCornerShape(14.dp)),
                            )
                            // Kaldır butonu
                            Box(
                                modifier = Modifier
                                    .align(Alignment.TopEnd)
                                    .padding(4.dp)
                                    .size(24.dp)
                                    .clip(CircleShape)
                                    .background(Color(0xAA000000)),
                                contentAlignment = Alignment.Center,
                            ) {
                                // The remove button passes the same Uri back to the view model,
                                // which decides what removal does.
                                IconButton(
                                    onClick = { vm.removePhoto(uri) },
                                    modifier = Modifier.size(24.dp),
                                ) {
                                    Icon(Icons.Filled.Close, "Kaldır", tint = white, modifier = Modifier.size(14.dp))
                                }
                            }
                        }
                    }
                }
            }

            // Hata mesajı
            AnimatedVisibility(visible = !state.error.isNullOrBlank()) {
                // During the exit animation state.error may already be null, so orEmpty gives the
                // Text an empty string while the panel fades out.
                Surface(
                    shape = RoundedCornerShape(12.dp),
                    color = MaterialTheme.colorScheme.error.copy(alpha = 0.12f),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 12.dp),
                ) {
                    Text(
                        text = state.error.orEmpty(),
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall,
                        modifier = Modifier.padding(10.dp, 8.dp),
                    )
                }
            }
        }

        HorizontalDivider(color = line)

        // Alt toolbar
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Fotoğraf
            IconButton(
                onClick = {
                    picker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                },
                enabled = state.photos.size < POST_MAX_PHOTOS,
            ) { Icon(Icons.Outlined.Image, "Fotoğraf ekle", tint = sea) }
            // Shows the count against the maximum, for example "2/" followed by POST_MAX_PHOTOS.
            // The photo button above is disabled once the count reaches that maximum.
            if (state.photos.isNotEmpty()) {
                Text(
                    "${state.photos.size}/$POST_MAX_PHOTOS",
                    style = MaterialTheme.typography.bodySmall,
                    color = muted,
                )
            }

            // Konum — fused location API
            IconButton(
                onClick = {
                    when (state.locationStatus) {
                        // Tapping while a location is attached acts as a toggle and removes it,
                        // without fetching again.
                        LocationStatus.Added  -> vm.clearLocation()
                        LocationStatus.Loading -> Unit // zaten yükleniyor
                        else -> {
                            // Fine or approximate location will do. If both are missing, the system
                            // permission prompt runs first, and fetchLocation is called from the
                            // launcher callback once either is granted.
                            val perms = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                            // Holding either permission is enough. A coarse-only grant passes this
                            // check just as a fine grant does.
                            val hasPerm = perms.any {
                                ContextCompat.checkSelfPermission(ctx, it) == PackageManager.PERMISSION_GRANTED
                            }
                            // With a permission already granted the fetch starts immediately.
                            // Otherwise the request's callback decides between fetching and
                            // marking the location as failed.
                            if (hasPerm) fetchLocation(ctx, vm)
                            else locationPermLauncher.launch(perms)
                        }
                    }
                },
            ) {
                // While Loading the icon is replaced by a spinner, so there is no separate
                // disabled state for this button.
                if (state.locationStatus == LocationStatus.Loading) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(18.dp),
                        color = sea,
                        strokeWidth = 2.dp,
                    )
                } else {
                    // A filled terracotta pin means Added. Any other status shows the outlined
                    // sea-coloured pin.
                    Icon(
                        imageVector = if (state.locationStatus == LocationStatus.Added)
                            Icons.Filled.LocationOn else Icons.Outlined.LocationOn,
                        contentDescription = "Konum ekle",
                        tint = if (state.locationStatus == LocationStatus.Added) terracotta else sea,
                    )
                }
            }
            // Only Added and Failed produce a label. Loading and any other status show nothing,
            // and Failed stays until the next tap changes the status.
            val locationLabel = when (state.locationStatus) {
                LocationStatus.Added   -> "Konum eklendi"
                LocationStatus.Failed  -> "Konum alınamadı"
                else -> null
            }
            locationLabel?.let {
                Text(
                    it,
                    style = MaterialTheme.typography.bodySmall,
                    color = if (state.locationStatus == LocationStatus.Added) terracotta else muted,
                )
            }

            // Mahalle seçimi — DropdownMenu ile
            if (state.neighborhoods.isNotEmpty()) {
                // Because this remember sits inside the if block, the open flag is discarded and
                // reset to false whenever the neighbourhood list becomes empty.
                var open by remember { mutableStateOf(false) }
                // selected is null when neighborhoodId is null or matches no loaded neighbourhood.
                // In both cases the icon stays outlined and no name is shown.
                val selected = state.neighborhoods.firstOrNull { it.id == state.neighborhoodId }
                Box(contentAlignment = Alignment.TopStart) {
                    IconButton(onClick = { open = true }) {
                        Icon(
                            imageVector = if (selected != null) Icons.Filled.Place else Icons.Outlined.Place,
                            contentDescription = "Mahalle seç",
                            tint = if (selected != null) terracotta else sea,
                        )
                    }
                    DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
                        // Choosing this entry passes null to the view model, meaning no
                        // neighbourhood is picked. Every entry closes the menu before updating the
                        // view model.
                        DropdownMenuItem(
                            text = { Text("Urla geneli (mahalle seçme)") },
                            onClick = { open = false; vm.setNeighborhood(null) },
                        )
                        // Each neighbourhood entry sends its id, and the shown selection is then
                        // looked up again from state on the next recomposition.
                        state.neighborhoods.forEach { n ->
                            DropdownMenuItem(
                                text = {
                                    Row(verticalAlignment = Alignment.CenterVertically) {
                                        Text("📍 ")
                                        Text(n.name)
                                    }
                                },
                                onClick = { open = false; vm.setNeighborhood(n.id) },
                            )
                        }
                    }
                }
                // The chosen name appears next to the pin so the selection stays visible after the
                // menu closes.
                if (selected != null) {
                    Text(selected.name, style = MaterialTheme.typography.bodySmall, color = terracotta)
                }
            }

            // The weighted spacer pushes the character counter to the right end, whatever optional
            // labels appear before it.
            Spacer(Modifier.weight(1f))

            // Karakter sayacı — sağ alt
            val len = state.text.length
            // The warning colour starts 20 characters before the limit. With a limit of 280, it
            // switches at 260 characters and stays on beyond 280, since nothing here stops further
            // typing.
            val overLimit = len >= POST_MAX_LENGTH - 20
            // An empty text hides both the numeric counter and the ring.
            if (len > 0) {
                // The numeric counter and the ring use the same overLimit colour rule, so they
                // always switch together.
                Text(
                    text = "$len/$POST_MAX_LENGTH",
                    style = MaterialTheme.typography.bodySmall,
                    color = if (overLimit) terracotta else muted,
                    modifier = Modifier.padding(end = 8.dp),
                )
                // Progress is len / POST_MAX_LENGTH. For example, 140 characters give 140 / 280 = 0.5,
                // which is half the ring.
                CircularProgressIndicator(
                    progress = { len.toFloat() / POST_MAX_LENGTH.toFloat() },
                    modifier = Modifier.size(22.dp),
                    color = if (overLimit) terracotta else sea,
                    strokeWidth = 2.5.dp,
                    trackColor = line,
                )
            }
        }
    }
}
