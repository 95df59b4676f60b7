/*
 * Builds one fixed light Material 3 color scheme from the palette in Color.kt and provides it to
 * all wrapped content through MaterialTheme. No dark or dynamic scheme is chosen, so system
 * settings do not change these colors.
 */
package com.miroria.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

// Uygulama yalnızca açık temayla çizilir.
private val MiroriaColors = lightColorScheme(
    primary = Sea,
    onPrimary = White,
    primaryContainer = SeaLight,
    onPrimaryContainer = SeaDark,
    secondary = Terracotta,
    onSecondary = White,
    secondaryContainer = terracottaLight,
    onSecondaryContainer = Ink,
    tertiary = Nature,
    onTertiary = White,
    background = White,
    onBackground = Ink,
    surface = White,
    onSurface = Ink,
    surfaceVariant = Sand,
    // Menü, diyalog ve alan zeminleri mor varsayılan yerine beyaz/kum.
    surfaceContainerLowest = White,
    surfaceContainerLow = White,
    surfaceContainer = White,
    surfaceContainerHigh = White,
    surfaceContainerHighest = Sand,
    onSurfaceVariant = Muted,
    outline = Line,
    outlineVariant = Line,
    error = errorRed,
    onError = White,
)

@Composable
fun MiroriaTheme(content: @Composable () -> Unit) {
    // Composables inside content read these colors through MaterialTheme.colorScheme, so changing
    // MiroriaColors restyles every screen wrapped here.
    MaterialTheme(colorScheme = MiroriaColors, content = content)
}
