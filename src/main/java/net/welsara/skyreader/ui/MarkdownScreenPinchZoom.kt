/*
 * Handles one touch gesture, from the first finger down until every finger is lifted. Only events
 * with two or more fingers pressed change the shared fontScale.
 */
package net.welsara.skyreader.ui

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

/**
 * Pinch to zoom scales the reading text between 0.7 and 2.4.
 */
internal suspend fun AwaitPointerEventScope.trackPinchZoom(fontScale: MutableFloatState) {
    // requireUnconsumed = false lets the gesture start even when another handler already consumed
    // the down event.
    awaitFirstDown(requireUnconsumed = false)
    do {
        val event = awaitPointerEvent()
        if (event.changes.count { it.pressed } >= 2) {
            val zoom = event.calculateZoom()
            if (zoom != 1f) {
                // The scale multiplies, so 2.0 times a 1.5 pinch gives 3.0, which is clamped to
                // 2.4.
                fontScale.floatValue = (fontScale.floatValue * zoom).coerceIn(0.7f, 2.4f)
            }
            // Consuming multi-finger events marks them as handled for other pointer handlers.
            event.changes.forEach { it.consume() }
        }
    } while (event.changes.any { it.pressed })
}
