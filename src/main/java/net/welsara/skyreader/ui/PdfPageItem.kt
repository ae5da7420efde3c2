package net.welsara.skyreader.ui

import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.util.LruCache
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.sync.Mutex

/** Renders one PDF page in the paged viewport. The rendering inputs (width, mutex,
 *  cache, renderer, night state) are held as constructor properties; `invoke` reads
 *  the current renderer and night values. */
class PdfPageItem(
    private val renderWidth: Int,
    private val renderMutex: Mutex,
    private val cache: LruCache<Int, Bitmap>,
    private val renderer: MutableState<PdfRenderer?>,
    private val night: MutableState<Boolean>,
) {
    @Composable operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // Reading `.value` inside the composable subscribes this item to both states, so a swapped
        // renderer or a theme change recomposes the page. A null renderer is passed through
        // unchanged.
        PdfPage(
            index = index,
            renderWidth = renderWidth,
            renderer = renderer.value,
            mutex = renderMutex,
            cache = cache,
            dark = night.value
        )
    }
}
