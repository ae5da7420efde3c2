/*
 * Draws the search-next icon as a downward arrow tinted with the palette's ink colour.
 */
package net.welsara.skyreader.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
private fun SearchNextIcon(pal: MdPalette) {
  // Matches SearchPrevIcon in tint and only differs in glyph and description.
  Icon(
    Icons.Filled.KeyboardArrowDown,
    contentDescription = "Successivo", tint = pal.ink
  )
}
