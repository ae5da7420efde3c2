/*
 * Draws the Material table-of-contents icon in the caller's ink colour, labelled "Indice" for
 * accessibility services.
 */
package net.welsara.skyreader.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Toc
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
private fun TocIcon(ink: Color) {
    Icon(Icons.Default.Toc, contentDescription = "Indice", tint = ink)
}
