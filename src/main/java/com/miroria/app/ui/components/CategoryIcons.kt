/*
 * Maps a category slug to an outlined Material icon for display. Slugs are compared as exact,
 * case-sensitive strings. Several slugs share one icon: all trade and repair slugs plus "services"
 * use Build, and "tennis-clubs" and "padel-clubs" both use SportsTennis. A null slug or any slug
 * not listed falls back to Place, so the function always returns an icon.
 */
package com.miroria.app.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Attractions
import androidx.compose.material.icons.outlined.BakeryDining
import androidx.compose.material.icons.outlined.Build
import androidx.compose.material.icons.outlined.Cake
import androidx.compose.material.icons.outlined.Checkroom
import androidx.compose.material.icons.outlined.ContentCut
import androidx.compose.material.icons.outlined.Face
import androidx.compose.material.icons.outlined.FitnessCenter
import androidx.compose.material.icons.outlined.Hotel
import androidx.compose.material.icons.outlined.LocalCafe
import androidx.compose.material.icons.outlined.LocalPharmacy
import androidx.compose.material.icons.outlined.MedicalServices
import androidx.compose.material.icons.outlined.Place
import androidx.compose.material.icons.outlined.Restaurant
import androidx.compose.material.icons.outlined.Sailing
import androidx.compose.material.icons.outlined.ShoppingCart
import androidx.compose.material.icons.outlined.SportsTennis
import androidx.compose.material.icons.outlined.Surfing
import androidx.compose.material.icons.outlined.WineBar
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Because the parameter is nullable, a null slug matches none of the literal branches and reaches
 * else, returning Place without a separate null check. A new category needs its own branch here,
 * or it will show the Place icon.
 */
fun categoryIcon(slug: String?): ImageVector = when (slug) {
    "restaurants" -> Icons.Outlined.Restaurant
    "cafes" -> Icons.Outlined.LocalCafe
    "bakeries" -> Icons.Outlined.BakeryDining
    "patisseries" -> Icons.Outlined.Cake
    "wineries" -> Icons.Outlined.WineBar
    "markets" -> Icons.Outlined.ShoppingCart
    "sights" -> Icons.Outlined.Attractions
    "sports" -> Icons.Outlined.FitnessCenter
    "surf-clubs" -> Icons.Outlined.Surfing
    "sailing-clubs" -> Icons.Outlined.Sailing
    "tennis-clubs" -> Icons.Outlined.SportsTennis
    "padel-clubs" -> Icons.Outlined.SportsTennis
    "accommodation" -> Icons.Outlined.Hotel
    "services" -> Icons.Outlined.Build
    "health" -> Icons.Outlined.MedicalServices
    "pharmacies" -> Icons.Outlined.LocalPharmacy
    "barbers" -> Icons.Outlined.ContentCut
    "hairdressers" -> Icons.Outlined.Face
    "tailors" -> Icons.Outlined.Checkroom
    "plumbers" -> Icons.Outlined.Build
    "electricians" -> Icons.Outlined.Build
    "carpenters" -> Icons.Outlined.Build
    "painters" -> Icons.Outlined.Build
    "gardeners" -> Icons.Outlined.Build
    "auto-repair" -> Icons.Outlined.Build
    "appliance-repair" -> Icons.Outlined.Build
    else -> Icons.Outlined.Place
}
