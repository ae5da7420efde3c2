/*
 * Draws the export action's icon from a shared converting flag, showing a 20 dp spinner while it
 * is true and the article glyph otherwise, both tinted with chromeInk.
 */
package net.welsara.skyreader.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Article
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** The export-to-markdown action icon: a small spinner while converting, otherwise
 *  the article glyph. Captured state is held as the constructor properties. */
class ConvertIcon(
    private val chromeInk: Color,
    private val converting: MutableState<Boolean>,
) {
    @Composable operator fun invoke() {
        // Reading converting.value during composition subscribes this call to the state, so
        // setting the flag elsewhere recomposes it and swaps the icon.
        if (converting.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = chromeInk,
                strokeWidth = 2.dp
            )
        } else {
            // Only this glyph carries a content description for accessibility; the spinner branch
            // passes none.
            Icon(
                Icons.AutoMirrored.Filled.Article,
                contentDescription = "Converti in Markdown",
                tint = chromeInk
            )
        }
    }
}
