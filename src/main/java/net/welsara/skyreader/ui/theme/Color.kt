package net.welsara.skyreader.ui.theme

import androidx.compose.ui.graphics.Color

// Light palette: warm paper backgrounds with near-black ink.

val Bg = Color(0xFFF2EDE3)
val BgElev = Color(0xFFEBE4D5)
val BgDeep = Color(0xFFE2D9C5)
val CardSurface = Color(0xFFFBF8F1)
val Ink = Color(0xFF0A0A0A)
val InkSoft = Color(0xFF2A2A2A)
val InkMute = Color(0xFF6E6A60)
val Line = Color(0xFF1A1A1A)
/**
 * Alpha 0x1F is 31/255, so this draws Ink at about 12% opacity over whatever lies beneath.
 */
val LineSoft = Color(0x1F0A0A0A)

val Up = Color(0xFF2F7D4F)          // ▲
val Down = Color(0xFFB8523D)        // ▼
/**
 * An alias, so a change to InkMute also changes Flat.
 */
val Flat = InkMute

val AccentBlue = Color(0xFF3A6F8F)
val AccentAmber = Color(0xFFB8863D)

// Night palette.
val NightBg = Color(0xFF15130F)
val NightElev = Color(0xFF1E1B16)
val NightDeep = Color(0xFF0E0D0B)
val NightSurface = Color(0xFF23201A)
val NightInk = Color(0xFFF2EDE3)
val NightInkSoft = Color(0xFFD8D2C4)
val NightInkMute = Color(0xFF8E887C)
val NightLineSoft = Color(0x2EF2EDE3)
