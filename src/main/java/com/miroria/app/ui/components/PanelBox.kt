/*
 * Wraps caller content in a full-width white surface with a 1.dp line-coloured border and 12.dp
 * corners. The content is laid out in a Column with 14.dp padding, so the content lambda runs in
 * ColumnScope.
 */
package com.miroria.app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.miroria.app.ui.theme.ink
import com.miroria.app.ui.theme.line
import com.miroria.app.ui.theme.white

/** Beyaz kutu; başlık verilirse üstünde yazar. Mekân sayfasının bölümleri bunun içinde durur. */
@Composable
fun PanelBox(title: String? = null, content: @Composable ColumnScope.() -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = white,
        border = BorderStroke(1.dp, line),
    ) {
        Column(modifier = Modifier.padding(14.dp)) {
            // A null title draws nothing and the content starts right at the padding. An empty
            // string still draws an empty Text plus the 10.dp gap.
            if (title != null) {
                Text(title, color = ink, fontSize = 15.sp, fontWeight = FontWeight.ExtraBold)
                Spacer(Modifier.height(10.dp))
            }
            // content runs with the Column as its receiver, so weight and horizontal alignment
            // modifiers from ColumnScope work inside it.
            content()
        }
    }
}
