/*
 * Animates the list to a search hit's page when invoked.
 */
package net.welsara.skyreader.ui

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.welsara.skyreader.reader.PdfTextIndex

internal class ScrollToHitAction(private val scope: CoroutineScope, private val listState: LazyListState, private val hit: PdfTextIndex.Hit) : () -> Unit {
    override fun invoke() {
        // hit.page - 1 maps the page number onto a zero-based item index, so page 3 scrolls to
        // item 2.
        scope.launch { listState.animateScrollToItem(hit.page - 1) }
    }
}
