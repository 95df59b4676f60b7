/*
 * Draws a static placeholder shaped like a post card, with the same white bordered surface and
 * 14.dp padding. A grey circle stands where the avatar goes and three grey bars stand for the name
 * and two text lines. It takes no parameters and holds no state, so every instance looks the same.
 */
package com.miroria.app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.miroria.app.ui.theme.line
import com.miroria.app.ui.theme.white

/** Akış yüklenirken gönderi kartının yerini tutan gri taslak. */
@Composable
fun PostSkeleton() {
    Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp),
        color = white, border = BorderStroke(1.dp, line)) {
        Row(modifier = Modifier.padding(14.dp)) {
            // A 48.dp circle in the line colour holds the avatar's place.
            Box(Modifier.size(48.dp).background(line, CircleShape))
            // weight(1f) lets the bars use all the width left after the circle and its 12.dp gap.
            Column(modifier = Modifier.padding(start = 12.dp).weight(1f)) {
                // A fixed 120.dp bar stands for the name. The next bar spans the full width and
                // the last only 70%, so the block reads as ragged text.
                Box(Modifier.width(120.dp).height(12.dp).background(line, RoundedCornerShape(6.dp)))
                Spacer(Modifier.height(10.dp))
                Box(Modifier.fillMaxWidth().height(12.dp).background(line, RoundedCornerShape(6.dp)))
                Spacer(Modifier.height(6.dp))
                Box(Modifier.fillMaxWidth(0.7f).height(12.dp).background(line, RoundedCornerShape(6.dp)))
            }
        }
    }
}
