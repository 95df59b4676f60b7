package com.miroria.app.ui.theme

import androidx.compose.ui.graphics.Color

// ──────────────────────────────────────────────────────────────────────
//  Miroria renkleri — deniz mavisi, toprak ve zeytin tonları
//  Dosyalar iki yazımı da kullanır (Sea / sea); ikisi aynı renktir.
//  Küçük harfli adlar aynı JVM getter adına düştüğü için JvmName alır.
// ──────────────────────────────────────────────────────────────────────
val White = Color(0xFFFFFFFF)
val Ink = Color(0xFF101A20)
val Sea = Color(0xFF0E7490)
val SeaDark = Color(0xFF155E75)
val SeaLight = Color(0xFFE6F4F7)
val Terracotta = Color(0xFFC2603E)
val Line = Color(0xFFE2E8EC)
val Muted = Color(0xFF64737C)
val Sand = Color(0xFFF6F1E7)
val Nature = Color(0xFF3F7D4E)

val terracottaLight = Color(0xFFFBECE6)
val oliveLight = Color(0xFFEEF1E2)
val oliveDark = Color(0xFF6D7F45)
val errorRed = Color(0xFFC62828)

@get:JvmName("getWhiteLower") val white = White
@get:JvmName("getInkLower") val ink = Ink
@get:JvmName("getSeaLower") val sea = Sea
@get:JvmName("getSeaDarkLower") val seaDark = SeaDark
@get:JvmName("getSeaLightLower") val seaLight = SeaLight
@get:JvmName("getTerracottaLower") val terracotta = Terracotta
@get:JvmName("getLineLower") val line = Line
@get:JvmName("getMutedLower") val muted = Muted
@get:JvmName("getSandLower") val sand = Sand
