/*
 * Five Compose screens for signing in: login, registration, email verification, forgotten password
 * and password reset, all built on the shared AuthField at the end of the file. Each screen keeps
 * its typed text in its own remembered state, while loading, error and, on the verify screen, info
 * come from the caller. The main button passes the raw typed values to a callback and is enabled
 * only while loading is false and that screen's own input checks pass. While loading, the button
 * shows a spinner instead of its label. None of the screens moves to another screen itself; the
 * onBack, onRegister and onForgot callbacks leave that to the caller.
 */
package com.miroria.app.ui.screens.auth

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.miroria.app.ui.components.BrandLogo
import com.miroria.app.ui.components.InlineError
import com.miroria.app.ui.theme.errorRed
import com.miroria.app.ui.theme.muted
import com.miroria.app.ui.theme.sea
import com.miroria.app.ui.theme.white

// -- Giris ---------------------------------------------------------------

@Composable
fun LoginScreen(
    loading: Boolean,
    error: String?,
    onLogin: (email: String, password: String) -> Unit,
    onRegister: () -> Unit,
    onForgot: () -> Unit,
) {
    // The typed values live only in this composable's remembered state, so they persist across
    // recompositions but start empty again whenever the screen leaves and re-enters composition.
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }

    // imePadding pushes the content up by the keyboard's height so the fields and button stay
    // above it. This column has no scroll, unlike the register screen.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .imePadding()
            .padding(horizontal = 24.dp, vertical = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        BrandLogo()
        Spacer(Modifier.height(28.dp))

        Text("Tekrar hoş geldin", style = MaterialTheme.typography.headlineMedium)
        Spacer(Modifier.height(8.dp))
        Text(
            text = "E-posta adresin ve şifrenle giriş yap.",
            color = muted,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.height(24.dp))

        AuthField(
            value = email,
            onValueChange = { email = it },
            label = "E-posta",
            keyboardType = KeyboardType.Email,
            imeAction = ImeAction.Next,
        )
        Spacer(Modifier.height(12.dp))
        // Done on this last field only changes the keyboard's action key. No keyboard action is
        // wired to onLogin, so submitting still takes a press of the button.
        AuthField(
            value = password,
            onValueChange = { password = it },
            label = "Şifre",
            keyboardType = KeyboardType.Password,
            imeAction = ImeAction.Done,
            secure = true,
        )

        // The server's message (wrong password, unverified address) is shown as it comes.
        AnimatedVisibility(visible = !error.isNullOrBlank()) {
            // The content is still composed while the exit animation runs after error turns null
            // or blank, so orEmpty keeps the text non-null during that fade-out.
            InlineError(text = error.orEmpty(), modifier = Modifier.padding(top = 8.dp))
        }

        Spacer(Modifier.height(20.dp))
        // The email must contain a non-space character, but the password only has to be non-empty.
        // A password of three spaces therefore enables the button, while an email of three spaces
        // does not.
        val enabled = !loading && email.isNotBlank() && password.isNotEmpty()
        Button(
            onClick = { onLogin(email, password) },
            modifier = Modifier.fillMaxWidth().height(52.dp),
            enabled = enabled,
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = sea, contentColor = white),
        ) {
            // The spinner replaces the label inside the 52dp button. Because enabled is false
            // while loading, repeated taps cannot call onLogin again until the caller clears
            // loading.
            if (loading) {
                CircularProgressIndicator(
                    modifier = Modifier.height(22.dp), color = white, strokeWidth = 2.dp,
                )
            } else Text("Giriş yap")
        }

        // These text buttons stay active during loading, so the user can leave the screen while a
        // request is running.
        TextButton(onClick = onForgot) { Text("Şifremi unuttum", color = sea) }
        TextButton(onClick = onRegister) { Text("Hesabın yok mu?  Üye ol", color = sea) }
    }
}

// -- Kayit ---------------------------------------------------------------

@Composable
fun RegisterScreen(
    loading: Boolean,
    error: String?,
    onRegister: (email: String, password: String) -> Unit,
    onBack: () -> Unit,
) {
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var confirmPassword by remember { mutableStateOf("") }
    // The hint only shows once the confirmation holds a non-space character. For example, password
    // "abc123" with confirmation "abc" shows the hint, while an empty confirmation shows nothing
    // but still keeps the button disabled through the equality check below.
    val mismatch = confirmPassword.isNotBlank() && password != confirmPassword

    // This is the only screen with verticalScroll, because three fields under a longer description
    // may not fit above the keyboard. The scroll is applied before the padding, so the padding
    // scrolls with the content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .imePadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 24.dp, vertical = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        BrandLogo()
        Spacer(Modifier.height(28.dp))

        Text("Sen de katıl", style = MaterialTheme.typography.headlineMedium)
        Spacer(Modifier.height(8.dp))
        Text(
            text = "Hemen üye ol; ücretsiz. Urla'da olan bitenden haberdar ol, hem de haberdar et.",
            color = muted,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.height(28.dp))

        AuthField(
            value = email,
            onValueChange = { email = it },
            label = "E-posta",
            keyboardType = KeyboardType.Email,
            imeAction = ImeAction.Next,
        )
        Spacer(Modifier.height(12.dp))
        AuthField(
            value = password,
            onValueChange = { password = it },
            label = "Şifre",
            keyboardType = KeyboardType.Password,
            imeAction = ImeAction.Next,
            secure = true,
        )
        Spacer(Modifier.height(12.dp))
        AuthField(
            value = confirmPassword,
            onValueChange = { confirmPassword = it },
            label = "Şifre (tekrar)",
            keyboardType = KeyboardType.Password,
            imeAction = ImeAction.Done,
            secure = true,
        )
        // This local mismatch hint is a plain Text that appears and disappears at once, while the
        // caller's error below fades through AnimatedVisibility. Both can be visible together.
        if (mismatch) {
            Spacer(Modifier.height(8.dp))
            Text(
                text = "Şifreler eşleşmiyor.",
                color = errorRed,
                style = MaterialTheme.typography.bodySmall,
            )
        }

        // The caller's error is shown beneath the local mismatch hint, using the same fade and
        // orEmpty handling as the login screen.
        AnimatedVisibility(visible = !error.isNullOrBlank()) {
            InlineError(text = error.orEmpty(), modifier = Modifier.padding(top = 8.dp))
        }

        Spacer(Modifier.height(20.dp))
        // Registering needs a non-blank email and a password of at least 6 characters, repeated in
        // the confirmation. The email goes to onRegister exactly as typed, without trimming.
        val enabled = !loading && email.isNotBlank() && password.length >= 6 && password == confirmPassword
        // When pressed, this sends only the email and the first password. The confirmation value
        // stays on this screen and is used only for the enable check and the hint.
        Button(
            onClick = { onRegister(email, password) },
            modifier = Modifier.fillMaxWidth().height(52.dp),
            enabled = enabled,
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = sea, contentColor = white),
        ) {
            if (loading) {
                CircularProgressIndicator(
                    modifier = Modifier.height(22.dp),
                    color = white,
                    strokeWidth = 2.dp,
                )
            } else {
                Text("Üye ol")
            }
        }

        TextButton(onClick = onBack) {
            Text("Zaten hesabın var mı?  Giriş yap", color = sea)
        }
    }
}

// -- E-posta dogrulama ---------------------------------------------------

@Composable
fun VerifyScreen(
    email: String,
    loading: Boolean,
    error: String?,
    info: String?,
    onVerify: (code: String) -> Unit,
    onBack: () -> Unit,
) {
    // The code is kept as a string, not a number, so leading zeros such as "012345" survive until
    // onVerify.
    var code by remember { mutableStateOf("") }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .imePadding()
            .padding(horizontal = 24.dp, vertical = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        BrandLogo()
        Spacer(Modifier.height(28.dp))

        Text("E-postanı doğrula", style = MaterialTheme.typography.headlineMedium)
        Spacer(Modifier.height(8.dp))
        // The caller-supplied email is shown as given. The "6 haneli" promise matches the
        // exact-length check on the button below.
        Text(
            text = "$email adresine 6 haneli bir kod gönderdik.",
            color = muted,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium,
        )
        // After the blank check, info is smart-cast to String for the Text call. Unlike error, it
        // appears without animation and sits above the field.
        if (!info.isNullOrBlank()) {
            Spacer(Modifier.height(8.dp))
            Text(text = info, color = muted, textAlign = TextAlign.Center, style = MaterialTheme.typography.bodySmall)
        }
        Spacer(Modifier.height(24.dp))

        // The length check runs on the raw input before digits are filtered out, so any edit
        // longer than six characters is dropped and the old code stays. For example, "12a45" (5
        // chars) becomes "1245", but pasting "12-34-56" (8 chars) is rejected even though it holds
        // six digits.
        AuthField(
            value = code,
            onValueChange = { if (it.length <= 6) code = it.filter { c -> c.isDigit() } },
            label = "Doğrulama kodu",
            keyboardType = KeyboardType.Number,
            imeAction = ImeAction.Done,
        )

        AnimatedVisibility(visible = !error.isNullOrBlank()) {
            InlineError(text = error.orEmpty(), modifier = Modifier.padding(top = 8.dp))
        }

        Spacer(Modifier.height(20.dp))
        // The button needs exactly six digits; since the filter keeps at most six, this means the
        // field is full.
        val enabled = !loading && code.length == 6
        Button(
            onClick = { onVerify(code) },
            modifier = Modifier.fillMaxWidth().height(52.dp),
            enabled = enabled,
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = sea, contentColor = white),
        ) {
            if (loading) {
                CircularProgressIndicator(
                    modifier = Modifier.height(22.dp), color = white, strokeWidth = 2.dp,
                )
            } else Text("Doğrula")
        }

        TextButton(onClick = onBack) { Text("Girişe dön", color = sea) }
    }
}

// -- Sifremi unuttum: e-posta --------------------------------------------

@Composable
fun ForgotScreen(
    loading: Boolean,
    error: String?,
    onSubmit: (email: String) -> Unit,
    onBack: () -> Unit,
) {
    // This screen only collects the address. The caller is expected to supply it again as
    // ResetScreen's email parameter.
    var email by remember { mutableStateOf("") }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .imePadding()
            .padding(horizontal = 24.dp, vertical = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        BrandLogo()
        Spacer(Modifier.height(28.dp))

        Text("Şifreni sıfırla", style = MaterialTheme.typography.headlineMedium)
        Spacer(Modifier.height(8.dp))
        Text(
            text = "E-posta adresine bir sıfırlama kodu gönderelim.",
            color = muted,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.height(24.dp))

        AuthField(
            value = email,
            onValueChange = { email = it },
            label = "E-posta",
            keyboardType = KeyboardType.Email,
            imeAction = ImeAction.Done,
        )

        AnimatedVisibility(visible = !error.isNullOrBlank()) {
            InlineError(text = error.orEmpty(), modifier = Modifier.padding(top = 8.dp))
        }

        Spacer(Modifier.height(20.dp))
        // As on the login screen, the email is sent to onSubmit untrimmed, and any non-blank text
        // enables the button, whether or not it looks like an address.
        val enabled = !loading && email.isNotBlank()
        Button(
            onClick = { onSubmit(email) },
            modifier = Modifier.fillMaxWidth().height(52.dp),
            enabled = enabled,
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = sea, contentColor = white),
        ) {
            if (loading) {
                CircularProgressIndicator(
                    modifier = Modifier.height(22.dp), color = white, strokeWidth = 2.dp,
                )
            } else Text("Kod gönder")
        }

        TextButton(onClick = onBack) { Text("Girişe dön", color = sea) }
    }
}

// -- Sifremi sifirlama: kod + yeni sifre ---------------------------------

@Composable
fun ResetScreen(
    email: String,
    loading: Boolean,
    error: String?,
    onReset: (code: String, newPassword: String) -> Unit,
    onBack: () -> Unit,
) {
    // The code and the new password are both local. The email is not editable here and is only
    // shown in the description.
    var code by remember { mutableStateOf("") }
    var newPassword by remember { mutableStateOf("") }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .imePadding()
            .padding(horizontal = 24.dp, vertical = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        BrandLogo()
        Spacer(Modifier.height(28.dp))

        Text("Yeni şifre", style = MaterialTheme.typography.headlineMedium)
        Spacer(Modifier.height(8.dp))
        Text(
            text = "$email adresine gelen 6 haneli kodu ve yeni şifreni gir.",
            color = muted,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.height(24.dp))

        // This uses the same length-then-filter rule as the verify screen, so input longer than
        // six characters is ignored rather than cut down.
        AuthField(
            value = code,
            onValueChange = { if (it.length <= 6) code = it.filter { c -> c.isDigit() } },
            label = "Kod",
            keyboardType = KeyboardType.Number,
            imeAction = ImeAction.Next,
        )
        Spacer(Modifier.height(12.dp))
        // Unlike registration, there is no confirmation field, so onReset receives the new
        // password after it has been typed only once.
        AuthField(
            value = newPassword,
            onValueChange = { newPassword = it },
            label = "Yeni şifre",
            keyboardType = KeyboardType.Password,
            imeAction = ImeAction.Done,
            secure = true,
        )

        AnimatedVisibility(visible = !error.isNullOrBlank()) {
            InlineError(text = error.orEmpty(), modifier = Modifier.padding(top = 8.dp))
        }

        Spacer(Modifier.height(20.dp))
        // This uses the same six-character minimum as registration: for example, code "123456"
        // with new password "abcde" (5 chars) keeps the button disabled until one more character
        // is typed.
        val enabled = !loading && code.length == 6 && newPassword.length >= 6
        Button(
            onClick = { onReset(code, newPassword) },
            modifier = Modifier.fillMaxWidth().height(52.dp),
            enabled = enabled,
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = sea, contentColor = white),
        ) {
            if (loading) {
                CircularProgressIndicator(
                    modifier = Modifier.height(22.dp), color = white, strokeWidth = 2.dp,
                )
            } else Text("Şifreyi güncelle")
        }

        TextButton(onClick = onBack) { Text("Girişe dön", color = sea) }
    }
}

// -- Ortak alan ----------------------------------------------------------

/**
 * One-line outlined field of the auth screens. secure hides the typed characters.
 */
@Composable
fun AuthField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    keyboardType: KeyboardType,
    imeAction: ImeAction,
    secure: Boolean = false,
) {
    // singleLine keeps Enter from adding a newline, so the IME action key shows the given
    // imeAction. PasswordVisualTransformation only masks what is displayed; onValueChange still
    // receives the plain text.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label) },
        singleLine = true,
        shape = RoundedCornerShape(14.dp),
        visualTransformation = if (secure) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = imeAction),
    )
}
