package net.welsara.skyreader.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import kotlinx.coroutines.CoroutineScope

import net.welsara.skyreader.reader.PdfTextIndex
import net.welsara.skyreader.ui.theme.down
import net.welsara.skyreader.ui.theme.inkSoft
import net.welsara.skyreader.ui.theme.inter
import net.welsara.skyreader.ui.theme.mono
import net.welsara.skyreader.ui.theme.nightInkSoft

/**
 * Row for one [PdfTextIndex.Hit]: a bold `p.N` page label followed by the snippet in a
 * slightly softer ink, limited to two lines. Tapping the row runs the hit's click action.
 */
internal class PdfHitItem(
    private val items: List<PdfTextIndex.Hit>,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val night: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // index must lie within items, or this throws.
        val h = items[index]
        // Keying remember on scope, listState and h keeps one onClick lambda across
        // recompositions and rebuilds it only when one of them changes.
        val onHitClick = remember(scope, listState, h) {
            { ScrollToHitAction(scope, listState, h)() }
        }
        // clickable comes before padding, so the padded area is tappable as well.
        Row(
            Modifier
                .fillMaxWidth()
                .clickable(onClick = onHitClick)
                .padding(horizontal = 14.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                "p." + h.page, color = down, fontFamily = mono, fontSize = 12.sp,
                fontWeight = FontWeight.Bold, modifier = Modifier.padding(end = 10.dp))
            // Reading night.value here makes a night toggle recompose the snippet colour.
            Text(h.snippet, color = if (night.value) nightInkSoft else inkSoft,
                fontFamily = inter, fontSize = 13.sp, maxLines = 2)
        }
    }
}
