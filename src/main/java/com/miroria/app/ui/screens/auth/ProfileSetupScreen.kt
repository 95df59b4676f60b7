/*
 * Collects the user's profile (username, full name, gender, neighborhood) and hands it to the
 * caller through onSave. All form values live in local Compose state. The neighborhood list, the
 * loading flag and the error text come from the caller. The save button becomes enabled only when
 * every field passes the checks in canSave, and the callback receives the gender code and the
 * neighborhood id rather than their display labels.
 */
package com.miroria.app.ui.screens.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.miroria.app.data.api.NeighborhoodDto
import com.miroria.app.ui.components.BrandLogo
import com.miroria.app.ui.theme.errorRed
import com.miroria.app.ui.theme.muted
import com.miroria.app.ui.theme.sea
import com.miroria.app.ui.theme.white

/**
 * The opt-in is needed because ExposedDropdownMenuBox and its menu anchor are experimental
 * Material 3 APIs.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileSetupScreen(
    neighborhoods: List<NeighborhoodDto>,
    loading: Boolean,
    error: String?,
    onSave: (username: String, fullName: String, gender: String, neighborhoodId: Int) -> Unit,
) {
    // remember keeps these values across recompositions but not across configuration changes such
    // as rotation, so the form then starts empty again.
    var username by remember { mutableStateOf("") }
    var fullName by remember { mutableStateOf("") }
    var neighborhoodExpanded by remember { mutableStateOf(false) }
    // Holds the whole DTO, so the field can show its name and onSave can send its id; it stays
    // null until a menu item is picked.
    var neighborhood by remember { mutableStateOf<NeighborhoodDto?>(null) }
    var genderExpanded by remember { mutableStateOf(false) }
    var gender by remember { mutableStateOf<String?>(null) }
    // Each pair is the stored code first and the shown label second; gender holds only the code.
    val genderOptions = listOf("female" to "Kadın", "male" to "Erkek")

    // imePadding sits before verticalScroll so the scrollable area shrinks above the keyboard and
    // lower fields stay reachable.
    Column(
        Modifier
            .fillMaxSize()
            .imePadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 24.dp, vertical = 32.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        BrandLogo()
        Spacer(Modifier.height(28.dp))
        Text("Profilini tamamla", style = MaterialTheme.typography.headlineMedium)
        Spacer(Modifier.height(8.dp))
        Text(
            "Kullanıcı adı, ad soyad, cinsiyet ve mahallen. Bunlar akışta görünür.",
            color = muted,
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(24.dp))

        // The filter runs on every change, pasted text included. For example, "Ali.Veli_1" is
        // stored as "aliveli_1". isLetterOrDigit also admits non-ASCII letters and digits.
        AuthField(
            value = username,
            // Usernames keep only lowercase letters, digits and underscores.
            onValueChange = { username = it.lowercase().filter { c -> c.isLetterOrDigit() || c == '_' } },
            label = "Kullanıcı adı",
            keyboardType = KeyboardType.Ascii,
            imeAction = ImeAction.Next,
        )
        Spacer(Modifier.height(12.dp))
        AuthField(
            value = fullName,
            onValueChange = { fullName = it },
            label = "Ad soyad",
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Next,
        )
        Spacer(Modifier.height(12.dp))
        ExposedDropdownMenuBox(
            expanded = genderExpanded,
            onExpandedChange = { genderExpanded = it },
        ) {
            // Shows the label that matches the stored code, or an empty string while gender is
            // null. readOnly means only the menu can change the value, and menuAnchor positions
            // the menu under this field.
            OutlinedTextField(
                value = genderOptions.firstOrNull { it.first == gender }?.second ?: "",
                onValueChange = {},
                modifier = Modifier.fillMaxWidth().menuAnchor(),
                readOnly = true,
                label = { Text("Cinsiyet") },
                trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(genderExpanded) },
            )
            ExposedDropdownMenu(
                expanded = genderExpanded,
                onDismissRequest = { genderExpanded = false },
            ) {
                // v is the stored code and l is the label shown in the menu.
                genderOptions.forEach { (v, l) ->
                    DropdownMenuItem(
                        text = { Text(l) },
                        onClick = {
                            gender = v
                            genderExpanded = false
                        },
                    )
                }
            }
        }
        Spacer(Modifier.height(4.dp))
        // The screen itself does not enforce this; it only tells the user.
        Text(
            "Cinsiyet yalnızca şimdi belirlenir, sonradan değiştirilemez.",
            color = muted,
            style = MaterialTheme.typography.bodySmall,
            modifier = Modifier.fillMaxWidth(),
        )
        Spacer(Modifier.height(12.dp))
        ExposedDropdownMenuBox(
            expanded = neighborhoodExpanded,
            onExpandedChange = { neighborhoodExpanded = it },
        ) {
            // Unlike the gender field, this one has no label; it shows the picked neighborhood's
            // name only, while menu items show name and city.
            OutlinedTextField(
                value = neighborhood?.name ?: "",
                onValueChange = {},
                modifier = Modifier.fillMaxWidth().menuAnchor(),
                readOnly = true,
                trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(neighborhoodExpanded) },
            )
            ExposedDropdownMenu(
                expanded = neighborhoodExpanded,
                onDismissRequest = { neighborhoodExpanded = false },
            ) {
                // If the list is empty, the menu opens with no items, so neighborhood stays null
                // and saving stays impossible.
                neighborhoods.forEach { n ->
                    DropdownMenuItem(
                        text = { Text("${n.name} / ${n.city}") },
                        onClick = {
                            neighborhood = n
                            neighborhoodExpanded = false
                        },
                    )
                }
            }
        }

        // Both null and blank error strings are hidden. The check also smart-casts error to
        // non-null for Text.
        if (!error.isNullOrBlank()) {
            Spacer(Modifier.height(8.dp))
            Text(error, color = errorRed, style = MaterialTheme.typography.bodySmall)
        }
        Spacer(Modifier.height(20.dp))

        // Example: with username "ab" (length 2) the button stays disabled; "abc" passes if the
        // other fields are set. While loading is true, the button is disabled regardless.
        val canSave = !loading && username.length >= 3 && fullName.isNotBlank() &&
            gender != null && neighborhood != null

        // The elvis returns re-read the state and give non-null locals, because canSave is a
        // separate check and does not smart-cast these delegated vars.
        Button(
            onClick = {
                val n = neighborhood ?: return@Button
                val g = gender ?: return@Button
                onSave(username, fullName, g, n.id)
            },
            modifier = Modifier.fillMaxWidth().height(48.dp),
            enabled = canSave,
            colors = ButtonDefaults.buttonColors(containerColor = sea, contentColor = white),
        ) {
            // While loading, a small spinner replaces the label inside the same disabled button.
            if (loading) {
                CircularProgressIndicator(
                    Modifier.height(22.dp),
                    color = white,
                    strokeWidth = 2.dp,
                )
            } else {
                Text("Kaydet ve devam et")
            }
        }
    }
}
