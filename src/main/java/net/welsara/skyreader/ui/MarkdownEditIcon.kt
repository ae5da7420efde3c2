/*
 * Shows the filled edit icon tinted with the given ink colour, labelled "Modifica" for
 * accessibility services.
 */
package net.welsara.skyreader.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun MarkdownEditIcon(ink: Color) {
    Icon(Icons.Filled.Edit, contentDescription = "Modifica", tint = ink)
}
