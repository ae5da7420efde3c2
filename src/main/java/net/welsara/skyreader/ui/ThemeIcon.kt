package net.welsara.skyreader.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

@Composable
private fun ThemeIcon(ink: Color, night: MutableState<Boolean>) {
    // Shows the opposite mode: LightMode while night is true, DarkMode otherwise; the description
    // never changes.
    Icon(
        if (night.value) Icons.Default.LightMode else Icons.Default.DarkMode,
        contentDescription = "Tema", tint = ink
    )
}
