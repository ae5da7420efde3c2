/*
 * Draws the search-previous icon as an upward arrow tinted with the palette's ink colour.
 */
package net.welsara.skyreader.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
private fun SearchPrevIcon(pal: MdPalette) {
  // Mirrors SearchNextIcon; only the arrow direction and the announced description differ.
  Icon(
    Icons.Filled.KeyboardArrowUp,
    contentDescription = "Precedente", tint = pal.ink
  )
}
