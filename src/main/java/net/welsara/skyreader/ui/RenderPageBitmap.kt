/*
 * Renders one PDF page to a white bitmap of the given width, and returns null if anything fails.
 * The mutex serialises calls because PdfRenderer allows only one page open at a time.
 */
package net.welsara.skyreader.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal suspend fun renderPageBitmap(
    mutex: Mutex,
    renderer: PdfRenderer,
    index: Int,
    renderWidth: Int,
): Bitmap? {
    mutex.withLock {
        return try {
            val page = renderer.openPage(index)
            try {
                // Height keeps the page's aspect ratio: width 1080 for a 612x792 page gives 1397.
                val height = (renderWidth.toFloat() * page.height / page.width).toInt().coerceAtLeast(1)
                val bitmap = Bitmap.createBitmap(renderWidth, height, Bitmap.Config.ARGB_8888)
                bitmap.eraseColor(Color.WHITE)
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                bitmap
            } finally {
                page.close()
            }
        } catch (e: Exception) {
            null
        }
    }
}
