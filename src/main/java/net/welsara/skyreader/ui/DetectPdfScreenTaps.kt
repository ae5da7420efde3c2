/*
 * Turns taps into changes to the shared zoom and bar-visibility state, writing the same scale and
 * offset states the pinch handler reads and clamps.
 */
package net.welsara.skyreader.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

/** Double tap toggles the zoom, a single tap toggles the bars. */
suspend fun PointerInputScope.detectPdfScreenTaps(
    scale: MutableFloatState,
    offsetX: MutableFloatState,
    offsetY: MutableFloatState,
    barsVisible: MutableState<Boolean>,
) {
    detectTapGestures(
        onDoubleTap = {
            if (scale.floatValue > 1f) {
                // Any zoom above 1 resets to the unzoomed view, and offsets go back to 0 so the
                // page is centred again.
                scale.floatValue = 1f
                offsetX.floatValue = 0f
                offsetY.floatValue = 0f
            } else {
                // 2.2 is inside the 1 to 6 range the pinch handler clamps to, so a later pinch
                // continues from here.
                scale.floatValue = 2.2f
            }
        },
        onTap = { barsVisible.value = !barsVisible.value }
    )
}
