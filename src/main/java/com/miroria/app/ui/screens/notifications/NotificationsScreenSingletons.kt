/*
 * Keeps one composable lambda in an object so the same instance is reused. It draws the
 * notification list's headline with padding and the theme's headlineMedium style, and runs as an
 * item inside a lazy list.
 */
package com.miroria.app.ui.screens.notifications

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object NotificationsScreenSingletons {

    // Screen title at the top of the notification list
    internal val title: @Composable LazyItemScope.() -> Unit = {
        Text(
            "Bildirimler",
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 16.dp),
            style = MaterialTheme.typography.headlineMedium
        )
    }
}
