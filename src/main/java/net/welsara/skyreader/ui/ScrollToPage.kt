package net.welsara.skyreader.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState

/** Scorre la lista alla pagina indicata, limitata all'intervallo delle pagine esistenti. */
internal suspend fun scrollToPage(listState: LazyListState, idxRaw: Float, pageCount: MutableIntState) {
    // Truncates toward zero (2.9 gives 2); pageCount must be at least 1, or coerceIn throws.
    val idx = idxRaw.toInt().coerceIn(0, pageCount.intValue - 1)
    listState.scrollToItem(idx)
}
