package net.welsara.skyreader.ui

import android.content.Context
import net.welsara.skyreader.data.DocRef
import net.welsara.skyreader.reader.PdfToMarkdown

/** Converts the open PDF to a Markdown string with `PdfToMarkdown`. */
class MarkdownConversion(
    private val context: Context,
    private val doc: DocRef,
) {
    /** The conversion; any failure yields null. */
    fun convert(): String? {
        // Any Exception from the converter collapses to null, which callers treat the same as a
        // document with no text.
        return try {
            PdfToMarkdown.convert(context, doc.uri)
        } catch (e: Exception) {
            null
        }
    }
}
