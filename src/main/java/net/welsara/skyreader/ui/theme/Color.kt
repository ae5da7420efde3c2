package net.welsara.skyreader.ui.theme

import androidx.compose.ui.graphics.Color

// Light palette: warm paper backgrounds with near-black ink.

val bg = Color(0xFFF2EDE3)
val bgElev = Color(0xFFEBE4D5)
val bgDeep = Color(0xFFE2D9C5)
val cardSurface = Color(0xFFFBF8F1)
val ink = Color(0xFF0A0A0A)
val inkSoft = Color(0xFF2A2A2A)
val inkMute = Color(0xFF6E6A60)
val line = Color(0xFF1A1A1A)
/**
 * Alpha 0x1F is 31/255, so this draws ink at about 12% opacity over whatever lies beneath.
 */
val lineSoft = Color(0x1F0A0A0A)

val up = Color(0xFF2F7D4F)          // ▲
val down = Color(0xFFB8523D)        // ▼
/**
 * An alias, so a change to inkMute also changes flat.
 */
val flat = inkMute

val accentBlue = Color(0xFF3A6F8F)
val accentAmber = Color(0xFFB8863D)

// Night palette.
val nightBg = Color(0xFF15130F)
val nightElev = Color(0xFF1E1B16)
val nightDeep = Color(0xFF0E0D0B)
val nightSurface = Color(0xFF23201A)
val nightInk = Color(0xFFF2EDE3)
val nightInkSoft = Color(0xFFD8D2C4)
val nightInkMute = Color(0xFF8E887C)
val nightLineSoft = Color(0x2EF2EDE3)
