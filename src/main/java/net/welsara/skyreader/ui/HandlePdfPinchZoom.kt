/*
 * Follows one gesture from the first touch until every pointer lifts, turning movement with two or
 * more fingers into zoom and pan. Pan is clamped to how far the zoomed page overflows, and
 * vertical pan past that edge scrolls the list instead.
 */
package net.welsara.skyreader.ui

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun AwaitPointerEventScope.handlePdfPinchZoom(
    coroutineScope: CoroutineScope,
    scale: MutableFloatState,
    offsetX: MutableFloatState,
    offsetY: MutableFloatState,
    listState: LazyListState,
) {
    // requireUnconsumed = false lets the gesture start even when another handler has already
    // consumed the down event.
    awaitFirstDown(requireUnconsumed = false)
    while (true) {
        val event = awaitPointerEvent()
        if (event.changes.count { it.pressed } >= 2) {
            val zoom = event.calculateZoom()
            val pan = event.calculatePan()
            scale.floatValue = (scale.floatValue * zoom).coerceIn(1f, 6f)
            // Scales up to 1.02 snap to 1 and recentre, so a near-finished pinch-out fully resets.
            if (scale.floatValue <= 1.02f) {
                scale.floatValue = 1f
                offsetX.floatValue = 0f
                offsetY.floatValue = 0f
            } else {
                // Half the extra size on each axis: a width of 1000 at scale 3 allows offsets from
                // -1000 to 1000.
                val maxX = size.width * (scale.floatValue - 1f) / 2f
                val maxY = size.height * (scale.floatValue - 1f) / 2f
                offsetX.floatValue = (offsetX.floatValue + pan.x).coerceIn(-maxX, maxX)
                val nextY = offsetY.floatValue + pan.y
                offsetY.floatValue = nextY.coerceIn(-maxY, maxY)
                // Vertical pan beyond the zoom bounds scrolls the page list instead
                val leftover = nextY - offsetY.floatValue
                if (leftover != 0f) {
                    // Launched because the restricted pointer scope cannot call other suspend
                    // functions.
                    coroutineScope.launch {
                        scrollPdfListBy(listState, leftover, scale)
                    }
                }
            }
            // Only multi-finger events are consumed, so single-finger events stay available to
            // other handlers.
            event.changes.forEach { it.consume() }
        }
        if (event.changes.none { it.pressed }) break
    }
}
