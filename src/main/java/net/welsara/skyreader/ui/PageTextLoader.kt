package net.welsara.skyreader.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import net.welsara.skyreader.data.DocRef
import net.welsara.skyreader.reader.PdfTextIndex

/** Extracts the per-page searchable text of the document; the result is assigned to
 *  `pageTexts` and `indexing` is cleared. */
class PageTextLoader(
    private val context: Context,
    private val doc: DocRef,
    private val pageTexts: MutableState<List<String>?>,
    private val indexing: MutableState<Boolean>,
) {
    /** Runs `PdfTextIndex.extract` and stores the page texts. */
    suspend fun load() {
        // If extraction throws, neither state is written, so `indexing` stays true and the
        // exception reaches the caller.
        val texts = PdfTextIndex.extract(context, doc.uri)
        // Texts are stored before `indexing` is cleared, so anyone who sees indexing finish
        // already finds the page texts in place.
        pageTexts.value = texts
        indexing.value = false
    }
}
