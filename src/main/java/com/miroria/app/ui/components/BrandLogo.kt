/*
 * Draws the wordmark as a centered row of two identical text spans around a heart icon, with text
 * and icon sized together by the large flag. When animated is set, the heart's scale comes from an
 * infinite keyframe transition; otherwise it stays at 1.
 */
package com.miroria.app.ui.components

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroria.app.ui.theme.Ink
import com.miroria.app.ui.theme.Terracotta

/**
 * The Miroria wordmark: "urla" + heart + "burda".
 * The heart beats only when screens ask for it — by default it is static.
 */
@Composable
fun BrandLogo(
    modifier: Modifier = Modifier,
    large: Boolean = false,
    animated: Boolean = false,
) {
    val textSize = if (large) 30.sp else 22.sp
    val iconSize = if (large) 24.dp else 16.dp

    // Because the transition is remembered only inside this branch, switching animated from false
    // to true starts a new transition from its first keyframe.
    val heartScale = if (animated) {
        // The initial and target values are both 1 so only the keyframes shape the motion. Restart
        // mode repeats the full 1200 ms cycle.
        rememberInfiniteTransition(label = "heartbeat").animateFloat(
            initialValue = 1f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = keyframes {
                    // There are two pulses per cycle: a peak of 1.35 at 150 ms and a smaller peak
                    // of 1.25 at 450 ms. The heart then rests at 1.0 from 600 ms to 1200 ms.
                    durationMillis = 1200
                    1.0f at 0
                    1.35f at 150
                    1.0f at 300
                    1.25f at 450
                    1.0f at 600
                    1.0f at 1200
                },
                repeatMode = RepeatMode.Restart,
            ),
            label = "heartScale",
        ).value
    } else {
        1f
    }

    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center,
    ) {
        Text(
            text = "urla",
            fontSize = textSize,
            fontWeight = FontWeight.SemiBold,
            color = Ink,
            letterSpacing = (-0.4).sp,
        )
        // The scale is applied after size, so the beat enlarges only the drawn heart. The row's
        // layout keeps the unscaled iconSize. With no content description the icon is decorative,
        // and the two text spans carry the name.
        Icon(
            imageVector = Icons.Filled.Favorite,
            contentDescription = null,
            tint = Terracotta,
            modifier = Modifier
                .size(iconSize)
                .scale(heartScale),
        )
        Text(
            text = "burda",
            fontSize = textSize,
            fontWeight = FontWeight.SemiBold,
            color = Ink,
            letterSpacing = (-0.4).sp,
        )
    }
}
