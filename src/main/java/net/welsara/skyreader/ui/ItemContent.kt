/*
 * Renders one markdown block of a lazy list by position, handing its font scale, palette and
 * active search query to MdBlockView.
 */
package net.welsara.skyreader.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

import net.welsara.skyreader.reader.MdBlock

// La query evidenzia il testo solo da due caratteri in su.
@Composable
private fun LazyItemScope.ItemContent(
    items: List<MdBlock>,
    index: Int,
    pal: MdPalette,
    fontScale: MutableFloatState,
    query: MutableState<String>
) {
    val block = items[index]
    // Reading the state values here means this item recomposes when the font scale or query
    // changes.
    MdBlockView(
        block,
        fontScale.floatValue,
        pal,
        if (query.value.length >= 2) query.value else null
    )
}
