/*
 * Draws the search close icon, tinted with the palette's ink colour; no other palette colour is
 * used.
 */
package net.welsara.skyreader.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
private fun SearchCloseIcon(pal: MdPalette) {
  // contentDescription is what accessibility services announce for this icon.
  Icon(
    Icons.Filled.Close,
    contentDescription = "Chiudi", tint = pal.ink
  )
}
