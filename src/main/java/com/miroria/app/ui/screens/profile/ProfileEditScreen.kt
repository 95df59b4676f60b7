/*
 * Renders a profile edit form and a separate password change form, both driven by one
 * ProfileEditViewModel built from the container and the current user. The screen reads a single UI
 * state object from the view model and sends every edit back through a view model setter. It keeps
 * only view-local state of its own: whether the neighborhood menu is open and whether each
 * password is shown. The system photo picker returns an image URI to uploadAvatar. Saving passes
 * onBack to the view model, and the password section uses its own busy flag and messages, apart
 * from the profile save.
 */
package com.miroria.app.ui.screens.profile

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import com.miroria.app.AppContainer
import com.miroria.app.data.api.UserDto
import com.miroria.app.ui.components.Avatar
import com.miroria.app.ui.components.InlineError
import com.miroria.app.ui.theme.line
import com.miroria.app.ui.theme.muted
import com.miroria.app.ui.theme.sea
import com.miroria.app.ui.theme.white

/**
 * Profile editing screen: avatar, username, full name, bio, neighborhood
 * and a separate password change section.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileEditScreen(
    container: AppContainer,
    currentUser: UserDto?,
    onBack: () -> Unit,
) {
    // The factory runs only when no view model exists yet for this owner, so the starting values
    // come from currentUser at first composition; later recompositions get the same instance back.
    val vm: ProfileEditViewModel = viewModel(factory = ProfileEditViewModel.factory(container, currentUser))
    // Collection stops while the lifecycle is below STARTED, and each new state emitted causes a
    // recomposition.
    val state by vm.ui.collectAsStateWithLifecycle()

    // The picker hands back null when the user cancels, and then nothing is uploaded.
    val avatarPicker = rememberLauncherForActivityResult(
        ActivityResultContracts.PickVisualMedia(),
    ) { uri ->
        if (uri != null) vm.uploadAvatar(uri)
    }

    // imePadding on the outer column shrinks the whole screen while the keyboard is open, so the
    // scrolling form can still reach its last fields; the header row stays fixed above the scroll.
    Column(modifier = Modifier.fillMaxSize().imePadding()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Geri") }
            Text("Profili Düzenle", style = MaterialTheme.typography.titleMedium)
        }
        HorizontalDivider(color = line)

        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The Box stacks the camera badge over the avatar, aligned to its bottom-end corner.
            Box {
                // A blank full name falls back to the username, so full name " " with username
                // "ali" gives the name "ali".
                Avatar(
                    url = state.avatar,
                    name = state.fullName.ifBlank { state.username },
                    size = 96.dp,
                )
                Box(
                    modifier = Modifier.align(Alignment.BottomEnd).size(32.dp).background(sea, CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    // During an upload the spinner takes the place of the button, so a second pick
                    // can't start until uploadingAvatar turns false.
                    if (state.uploadingAvatar) {
                        CircularProgressIndicator(modifier = Modifier.size(16.dp), color = white, strokeWidth = 2.dp)
                    } else {
                        IconButton(
                            onClick = { avatarPicker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) },
                            modifier = Modifier.size(32.dp),
                        ) {
                            Icon(Icons.Filled.PhotoCamera, contentDescription = "Avatar değiştir", tint = white, modifier = Modifier.size(16.dp))
                        }
                    }
                }
            }

            Spacer(Modifier.height(24.dp))

            // Input is filtered before it reaches the view model: "ali.v 1" becomes "aliv1".
            // isLetterOrDigit takes Unicode letters, so characters such as "ş" are kept.
            OutlinedTextField(
                value = state.username,
                onValueChange = { raw -> vm.setUsername(raw.filter { it.isLetterOrDigit() || it == '_' }) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Kullanıcı Adı") },
                singleLine = true,
                shape = RoundedCornerShape(14.dp),
                colors = fieldColors(),
            )
            Spacer(Modifier.height(12.dp))
            OutlinedTextField(
                value = state.fullName,
                onValueChange = vm::setFullName,
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Ad Soyad") },
                singleLine = true,
                shape = RoundedCornerShape(14.dp),
                colors = fieldColors(),
            )
            Spacer(Modifier.height(12.dp))
            // The supporting text shows the current length against 150, but nothing in this
            // composable cuts the text at that length.
            OutlinedTextField(
                value = state.bio,
                onValueChange = vm::setBio,
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Biyografi") },
                supportingText = { Text("${state.bio.length}/150", color = muted) },
                minLines = 3,
                maxLines = 5,
                shape = RoundedCornerShape(14.dp),
                colors = fieldColors(),
            )
            Spacer(Modifier.height(12.dp))

            // Gender is read-only.
            val genderLabel = when (currentUser?.gender) {
                "female" -> "Kadın"
                "male" -> "Erkek"
                else -> null
            }
            // Only "female" and "male" get a label; a null user or any other value hides the field
            // completely.
            if (genderLabel != null) {
                OutlinedTextField(
                    value = genderLabel,
                    onValueChange = {},
                    modifier = Modifier.fillMaxWidth(),
                    enabled = false,
                    readOnly = true,
                    label = { Text("Cinsiyet") },
                    supportingText = { Text("Değiştirilemez", color = muted) },
                    shape = RoundedCornerShape(14.dp),
                    colors = fieldColors(),
                )
                Spacer(Modifier.height(12.dp))
            }

            // Empty when no neighborhood has the selected id, for example while the list is still
            // empty, so the anchor field shows no text.
            val selectedName = state.neighborhoods.firstOrNull { it.id == state.neighborhoodId }?.name.orEmpty()
            // The open/closed flag lives only in this composition and is never stored in the view
            // model.
            var menuExpanded by remember { mutableStateOf(false) }
            ExposedDropdownMenuBox(expanded = menuExpanded, onExpandedChange = { menuExpanded = it }) {
                // menuAnchor ties the menu's position and the tap-to-open behavior to this field;
                // readOnly stops typing, so a value can only be chosen from the menu.
                OutlinedTextField(
                    value = selectedName,
                    onValueChange = {},
                    modifier = Modifier.fillMaxWidth().menuAnchor(),
                    readOnly = true,
                    label = { Text("Mahalle — Devrem Burdur") },
                    trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = menuExpanded) },
                    shape = RoundedCornerShape(14.dp),
                    colors = fieldColors(),
                )
                // The menu lists state.neighborhoods in their given order, and picking one updates
                // the view model and closes the menu.
                ExposedDropdownMenu(expanded = menuExpanded, onDismissRequest = { menuExpanded = false }) {
                    state.neighborhoods.forEach { n ->
                        DropdownMenuItem(
                            text = { Text(n.name) },
                            leadingIcon = {
                                if (n.id == state.neighborhoodId) {
                                    // Only the entry whose id equals neighborhoodId gets the check
                                    // mark.
                                    Icon(Icons.Filled.Check, contentDescription = null, tint = sea, modifier = Modifier.size(16.dp))
                                }
                            },
                            onClick = {
                                vm.setNeighborhood(n.id)
                                menuExpanded = false
                            },
                        )
                    }
                }
            }

            // orEmpty keeps the text non-null while the error fades out after being cleared to
            // null.
            AnimatedVisibility(visible = !state.error.isNullOrBlank()) {
                InlineError(state.error.orEmpty(), modifier = Modifier.padding(top = 12.dp))
            }

            Spacer(Modifier.height(24.dp))

            // Enabled only when no save is running, the username has at least 3 characters and the
            // full name isn't blank; "ab" leaves it disabled. Passing onBack lets the view model
            // decide when to leave the screen.
            Button(
                onClick = { vm.save(onBack) },
                modifier = Modifier.fillMaxWidth().height(52.dp),
                enabled = !state.saving && state.username.length >= 3 && state.fullName.isNotBlank(),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = sea, contentColor = white),
            ) {
                // The spinner replaces the label while saving.
                if (state.saving) CircularProgressIndicator(modifier = Modifier.size(22.dp), color = white, strokeWidth = 2.dp)
                else Text("Kaydet")
            }

            // ── Password change ─────────────────────────────────────────
            Spacer(Modifier.height(28.dp))
            HorizontalDivider(color = line)
            Spacer(Modifier.height(20.dp))
            Text("Şifreyi Değiştir", modifier = Modifier.fillMaxWidth(), style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(12.dp))

            // Each PasswordField keeps its own show/hide toggle, so revealing one leaves the other
            // two masked.
            PasswordField(state.currentPassword, vm::setCurrentPassword, "Mevcut şifre")
            Spacer(Modifier.height(12.dp))
            PasswordField(state.newPassword, vm::setNewPassword, "Yeni şifre")
            Spacer(Modifier.height(12.dp))
            PasswordField(state.newPasswordConfirm, vm::setNewPasswordConfirm, "Yeni şifre (tekrar)")

            // Password errors use their own state field, so they show apart from the profile error
            // above.
            AnimatedVisibility(visible = !state.passwordError.isNullOrBlank()) {
                InlineError(state.passwordError.orEmpty(), modifier = Modifier.padding(top = 12.dp))
            }
            // Success messages show as plain text in the accent color instead of through
            // InlineError.
            AnimatedVisibility(visible = !state.passwordInfo.isNullOrBlank()) {
                Text(state.passwordInfo.orEmpty(), modifier = Modifier.padding(top = 12.dp), color = sea, style = MaterialTheme.typography.bodyMedium)
            }

            Spacer(Modifier.height(16.dp))
            // This only checks that all three fields are non-blank and no change is running; the
            // screen itself never compares the new password with its confirmation.
            Button(
                onClick = vm::changePassword,
                modifier = Modifier.fillMaxWidth().height(52.dp),
                enabled = !state.changingPassword &&
                    state.currentPassword.isNotBlank() &&
                    state.newPassword.isNotBlank() &&
                    state.newPasswordConfirm.isNotBlank(),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = sea, contentColor = white),
            ) {
                if (state.changingPassword) CircularProgressIndicator(modifier = Modifier.size(22.dp), color = white, strokeWidth = 2.dp)
                else Text("Şifreyi Güncelle")
            }

            // Bottom space below the last button; IME padding is handled
            // via `imePadding()` on the parent Column.
            Spacer(Modifier.height(96.dp))
        }
    }
}

/**
 * A single-line password field with a trailing eye button that switches between masked and plain
 * display, using the shared field colors.
 */
@Composable
private fun PasswordField(value: String, onChange: (String) -> Unit, label: String) {
    // Starts masked, and the flag stays with this field's place in the composition.
    var visible by remember { mutableStateOf(false) }
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label) },
        trailingIcon = {
            IconButton(onClick = { visible = !visible }) {
                // The icon and its description name the action the tap will take: hide while
                // visible, show while masked.
                Icon(
                    imageVector = if (visible) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                    contentDescription = if (visible) "Şifreyi gizle" else "Şifreyi göster",
                )
            }
        },
        visualTransformation = if (visible) VisualTransformation.None else PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        singleLine = true,
        shape = RoundedCornerShape(14.dp),
        colors = fieldColors(),
    )
}

/**
 * Shared by every outlined field here; it sets only the cursor, both border colors and the focused
 * label, and keeps the Material defaults for the rest.
 */
@Composable
private fun fieldColors() = OutlinedTextFieldDefaults.colors(
    cursorColor = sea,
    focusedBorderColor = sea,
    unfocusedBorderColor = line,
    focusedLabelColor = sea,
)
