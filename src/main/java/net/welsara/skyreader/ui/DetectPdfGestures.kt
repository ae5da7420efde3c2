/*
 * Runs the pinch-zoom handler once per gesture, and every run shares the same scale, offset and
 * list-scroll state.
 */
package net.welsara.skyreader.ui

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope

suspend fun PointerInputScope.detectPdfGestures(
    coroutineScope: CoroutineScope,
    scale: MutableFloatState,
    offsetX: MutableFloatState,
    offsetY: MutableFloatState,
    listState: LazyListState,
) {
    // Each pass waits until all pointers are lifted before the next gesture starts.
    awaitEachGesture {
        handlePdfPinchZoom(coroutineScope, scale, offsetX, offsetY, listState)
    }
}
