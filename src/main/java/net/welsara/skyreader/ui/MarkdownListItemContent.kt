/*
 * Adds one clickable row per table-of-contents entry to a lazy list. Each Triple holds the target
 * list index, the heading level and the title. Tapping a row writes false into the shared tocOpen
 * state and launches a scroll to that index on the caller's coroutine scope. The listState must
 * belong to the list that shows the document blocks.
 */
package net.welsara.skyreader.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import net.welsara.skyreader.ui.theme.spaceGrotesk

/**
 * Table of contents entries: each entry closes the TOC and scrolls to its block.
 */
internal fun LazyListScope.markdownListItems(
    toc: List<Triple<Int, Int, String>>,
    pal: MdPalette,
    scope: CoroutineScope,
    listState: LazyListState,
    tocOpen: MutableState<Boolean>
) {
    items(
        count = toc.size,
        key = null,
        contentType = MarkdownListContentType(toc)
    ) { index ->
        val (idx, level, title) = toc[index]
        // Level 1 gives step 0. Indent and font size then step down from there, e.g. level 3 gives
        // step 2, a start padding of 2*14+20 = 48dp and 17-3 = 14sp.
        val step = level - 1
        Text(
            text = title,
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    // Closing comes before the scroll starts, so the panel hides while the list
                    // animates.
                    tocOpen.value = false
                    // The scroll runs in the outer scope because the click lambda cannot suspend.
                    scope.launch { listState.animateScrollToItem(idx) }
                }
                .padding(start = (step * 14 + 20).dp, top = 9.dp, end = 20.dp, bottom = 9.dp),
            color = pal.ink,
            fontSize = (17 - step * 1.5f).coerceAtLeast(13f).sp,
            fontWeight = if (level <= 2) FontWeight.SemiBold else FontWeight.Normal,
            fontFamily = spaceGrotesk
        )
    }
}
