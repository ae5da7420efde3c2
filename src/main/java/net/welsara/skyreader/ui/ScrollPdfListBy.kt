package net.welsara.skyreader.ui

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableFloatState

suspend fun scrollPdfListBy(
    listState: LazyListState,
    leftover: Float,
    scale: MutableFloatState,
) {
    // Negated and divided by zoom: a leftover of 30 at scale 2 scrolls the list back by 15.
    listState.scrollBy(-leftover / scale.floatValue)
}
