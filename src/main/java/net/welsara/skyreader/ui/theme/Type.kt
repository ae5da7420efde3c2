package net.welsara.skyreader.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import net.welsara.skyreader.R

// Three custom font families are wired up:
//
//   • Space Grotesk   — display and headline styles
//   • Inter           — title and body styles
//   • JetBrains Mono  — label styles
//
// All three ship as static fonts in `res/font/`.

val spaceGrotesk = FontFamily(
    Font(R.font.space_grotesk_regular, FontWeight.Normal),
    Font(R.font.space_grotesk_medium, FontWeight.Medium),
    Font(R.font.space_grotesk_bold, FontWeight.Bold),
)

/**
 * Only Normal and SemiBold are declared, the weights titleMedium and the body styles request. Any
 * other weight set on an Inter style is matched to the nearest declared file or synthesized.
 */
val inter = FontFamily(
    Font(R.font.inter_regular, FontWeight.Normal),
    Font(R.font.inter_semibold, FontWeight.SemiBold),
)

/**
 * Normal and Medium cover every label style: labelLarge takes Medium, the smaller labels take
 * Normal.
 */
val mono = FontFamily(
    Font(R.font.jetbrains_mono_regular, FontWeight.Normal),
    Font(R.font.jetbrains_mono_medium, FontWeight.Medium),
)

// Cormorant — italic / medium only.  Not bound to any MaterialTheme
// typography slot.
val serif = FontFamily(
    Font(R.font.cormorant_italic, FontWeight.Medium, style = FontStyle.Italic),
)

/** Display family.  */
private val Display = spaceGrotesk
/** Body family.  */
private val Body = inter

/**
 * Type scale.  Display and headline styles use Space Grotesk; title
 * and body styles use Inter; label styles use JetBrains Mono.
 */
val AppTypography = Typography(
    displayLarge = TextStyle(
        fontWeight = FontWeight.Bold,
        fontSize = 40.sp,
        fontFamily = spaceGrotesk,
        letterSpacing = (-0.5).sp,
    ),
    displayMedium = TextStyle(
        fontWeight = FontWeight.Bold,
        fontSize = 30.sp,
        fontFamily = Display,
        letterSpacing = (-0.5).sp,
    ),
    headlineMedium = TextStyle(
        fontWeight = FontWeight.Medium,
        fontSize = 22.sp,
        fontFamily = Display,
    ),
    titleLarge = TextStyle(
        fontWeight = FontWeight.Medium,
        fontSize = 18.sp,
        fontFamily = spaceGrotesk,
    ),
    titleMedium = TextStyle(
        fontWeight = FontWeight.SemiBold,
        fontSize = 15.sp,
        fontFamily = Body,
    ),
    bodyLarge = TextStyle(
        fontWeight = FontWeight.Normal,
        fontSize = 15.sp,
        fontFamily = Body,
        lineHeight = 22.sp,
    ),
    bodyMedium = TextStyle(
        fontWeight = FontWeight.Normal,
        fontSize = 13.sp,
        fontFamily = Body,
        lineHeight = 19.sp,
    ),
    labelLarge = TextStyle(
        fontWeight = FontWeight.Medium,
        fontSize = 13.sp,
        fontFamily = mono,
    ),
    labelMedium = TextStyle(
        fontWeight = FontWeight.Normal,
        fontSize = 11.sp,
        fontFamily = mono,
        letterSpacing = 0.5.sp,
    ),
    labelSmall = TextStyle(
        fontWeight = FontWeight.Normal,
        fontSize = 10.sp,
        fontFamily = mono,
        letterSpacing = 1.sp,
    ),
)
