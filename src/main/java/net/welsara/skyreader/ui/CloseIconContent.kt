/*
 * Draws the close icon, tinted with night or day ink according to the shared night flag.
 */
package net.welsara.skyreader.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import net.welsara.skyreader.ui.theme.ink
import net.welsara.skyreader.ui.theme.nightInk

internal class CloseIconContent(private val night: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        // Reading night.value during composition makes the icon recolour whenever the flag flips.
        Icon(
            imageVector = Icons.Filled.Close, contentDescription = "Chiudi",
            tint = if (night.value) nightInk else ink
        )
    }
}
