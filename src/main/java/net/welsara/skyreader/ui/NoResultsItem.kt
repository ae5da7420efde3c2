/*
 * Renders a padded, muted "Nessun risultato" line as a lazy-list item, coloured by the shared
 * night flag.
 */
package net.welsara.skyreader.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.welsara.skyreader.ui.theme.inkMute
import net.welsara.skyreader.ui.theme.inter
import net.welsara.skyreader.ui.theme.nightInkMute

internal class NoResultsItem(private val night: MutableState<Boolean>) {
    /**
     * Takes the lazy item scope, so it is meant to be called from inside a lazy list item block.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // The colour is read from night.value during composition, so flipping night mode
        // recomposes the text with the matching muted ink.
        Text(
            "Nessun risultato", modifier = Modifier.padding(14.dp),
            color = if (night.value) nightInkMute else inkMute,
            fontSize = 13.sp, fontFamily = inter
        )
    }
}
