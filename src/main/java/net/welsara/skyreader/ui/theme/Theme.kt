package net.welsara.skyreader.ui.theme

import android.app.Activity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

// Light-only brand scheme.  Roles not set here keep the Material 3
// light defaults.
private val WelsaraScheme: ColorScheme = lightColorScheme(
    primary = ink,
    onPrimary = bg,
    secondary = inkSoft,
    onSecondary = bg,
    background = bg,
    onBackground = ink,
    surface = bgElev,
    onSurface = ink,
    surfaceVariant = bgDeep,
    onSurfaceVariant = inkMute,
    error = down,
    onError = bg,
    outline = inkMute,
)

@Composable
fun WelsaraTheme(
    // The light scheme is applied regardless of this flag.
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    val view = LocalView.current
    // Previews have no Activity window, so the window work is skipped there.
    if (!view.isInEditMode) {
        SideEffect {
            // The cast throws if the view's context is not itself an Activity, such as a wrapper.
            val window = (view.context as Activity).window
            window.statusBarColor = bg.toArgb()
            // Dark status-bar icons, to stay readable against the light bg bar.
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = true
        }
    }

    MaterialTheme(
        colorScheme = WelsaraScheme,
        typography = AppTypography,
        content = content,
    )
}
