/*
 * Bottom navigation tab: route, label, and separate active and inactive icons.
 */
package com.miroria.app.ui.navigation

import androidx.compose.ui.graphics.vector.ImageVector

internal data class Tab(val route: String, val label: String, val icon: ImageVector, val activeIcon: ImageVector)
