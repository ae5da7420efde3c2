package net.welsara.skyreader.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

/** The theme-toggle icon (night = sun, day = moon). The captured `chromeInk` and
 * `night` values are held as constructor properties. */
class ThemeIcon(
    private val chromeInk: Color,
    private val night: MutableState<Boolean>,
) {
    /**
     * The glyph shows the mode a tap switches to: night shows the sun, day shows the moon.
     */
    @Composable operator fun invoke() {
        Icon(
            if (night.value) Icons.Filled.LightMode else Icons.Filled.DarkMode,
            contentDescription = "Tema",
            tint = chromeInk
        )
    }
}
