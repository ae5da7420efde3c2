/*
 * Draws the Material Close icon in the caller's ink colour, labelled "Annulla" for accessibility
 * services.
 */
package net.welsara.skyreader.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
private fun CloseIcon(ink: Color) {
    Icon(Icons.Default.Close, contentDescription = "Annulla", tint = ink)
}
