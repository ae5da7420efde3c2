/*
 * Pulls the plain text of each page out of a PDF read through the content resolver, on the IO
 * dispatcher, then searches that text in memory. extract returns a list where index i holds the
 * text of page i+1. search takes that list and reports 1-based page numbers with short context
 * snippets. Read or parse failures give empty strings or empty lists instead of exceptions.
 */
package net.welsara.skyreader.reader

import android.content.Context
import android.net.Uri
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.text.PDFTextStripper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Estrae il testo di ogni pagina del PDF (nativamente, niente OCR) per la ricerca full-text.
 * Ricerca case-insensitive, in memoria.
 */
object PdfTextIndex {

    data class Hit(val page: Int, val snippet: String)

    suspend fun extract(context: Context, uri: Uri): List<String> = withContext(Dispatchers.IO) {
        PDFBoxResourceLoader.init(context.applicationContext)
        try {
            val stream = context.contentResolver.openInputStream(uri)
                ?: return@withContext emptyList()
            stream.use { input ->
                PDDocument.load(input).use { doc ->
                    val stripper = PDFTextStripper()
                    (1..doc.numberOfPages).map { page ->
                        stripper.startPage = page
                        // Setting the same start and end page makes each getText call return one
                        // page. A page that fails becomes "", so list indices stay aligned with
                        // page numbers.
                        stripper.endPage = page
                        try {
                            stripper.getText(doc)
                        } catch (e: Exception) {
                            ""
                        }
                    }
                }
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    fun search(pageTexts: List<String>, query: String, maxHits: Int = 80): List<Hit> {
        // Queries shorter than two characters return no hits at all.
        if (query.length < 2) return emptyList()
        val q = query.lowercaseByChar()
        val hits = ArrayList<Hit>()
        pageTexts.forEachIndexed { idx, text ->
            val t = text.lowercaseByChar()
            var from = t.indexOf(q)
            while (from >= 0) {
                val s = (from - 32).coerceAtLeast(0)
                // The window is 32 chars before and 48 after the match, clamped to the text. For
                // example, a 5-char match at offset 10 gives substring(0, 63). These offsets come
                // from the lowered copy and stay valid in text because lowercaseByChar keeps the
                // length.
                val e = (from + q.length + 48).coerceAtMost(text.length)
                val snippet = "…" + text.substring(s, e).replace('\n', ' ').replace(Regex("\\s+"), " ").trim() + "…"
                hits += Hit(idx + 1, snippet)
                // Returns as soon as maxHits is reached, so the remaining pages are not scanned.
                if (hits.size >= maxHits) return hits
                // The search resumes after the match, so matches never overlap: "aaaa" with query
                // "aa" yields two hits.
                from = t.indexOf(q, from + q.length)
            }
        }
        return hits
    }
}

/** Lowercased a character at a time, so offsets in the copy stay valid in the original text. */
fun String.lowercaseByChar(): String = String(CharArray(length) { this[it].lowercaseChar() })
