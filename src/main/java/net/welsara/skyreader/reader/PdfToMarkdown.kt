package net.welsara.skyreader.reader

import android.content.Context
import android.net.Uri
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.text.PDFTextStripper
import com.tom_roush.pdfbox.text.TextPosition

/**
 * Convertitore fedele PDF → Markdown (senza intelligenza artificiale).
 *
 * Ricostruisce le linee con PDFBox (ordinamento per posizione), poi applica
 * euristiche per dimensione del font e grassetto:
 *  - font molto più grande della mediana → titolo `#` / `##` / `###`
 *  - linee che iniziano per bullet (•, ●, ▪, ◦, ‣, *, –, —, -) → elenco puntato `- `
 *  - elenchi numerati rilevati come testo (1., 1)) → riproposti così
 *  - linee in grassetto e brevi senza punteggio finale → `**…**`
 *  - le altre righe vengono ricongiunte in paragrafi
 *  - righe vuote separano i paragrafi.
 */
object PdfToMarkdown {

    fun convert(context: Context, uri: Uri): String {
        PDFBoxResourceLoader.init(context.applicationContext)
        val stream = context.contentResolver.openInputStream(uri)
            ?: throw IllegalArgumentException("Impossibile aprire il PDF")
        stream.use { input ->
            PDDocument.load(input).use { doc ->
                val collector = LineCollector()
                // Position sorting makes lines follow the page layout rather than content-stream
                // order.
                collector.sortByPosition = true
                collector.startPage = 1
                collector.endPage = doc.numberOfPages
                collector.getText(doc)
                return buildMarkdown(collector.lines)
            }
        }
    }

    private data class PdfLine(val text: String, val fontSize: Float, val bold: Boolean)

    /**
     * Stripper che, invece di restituire testo grezzo, raccoglie per ogni riga
     * il testo, la grandezza massima del font e se è prevalentemente in bold.
     */
    private class LineCollector : PDFTextStripper() {
        val lines = mutableListOf<PdfLine>()
        private val sb = StringBuilder()
        private var maxSize = 0f
        private var boldChars = 0
        private var totalChars = 0

        /**
         * Text and per-character stats accumulate until the next line flush, and the line keeps
         * its largest font size.
         */
        override fun writeString(text: String, textPositions: List<TextPosition>) {
            sb.append(text)
            for (tp in textPositions) {
                if (tp.fontSizeInPt > maxSize) maxSize = tp.fontSizeInPt
                totalChars++
                val fontName = try {
                    tp.font?.name ?: ""
                } catch (_: Exception) {
                    ""
                }
                // Boldness is judged only from the font name.
                if (fontName.contains("Bold", ignoreCase = true) ||
                    fontName.contains("Black", ignoreCase = true) ||
                    fontName.contains("Heavy", ignoreCase = true)
                ) {
                    boldChars++
                }
            }
        }

        override fun writeWordSeparator() {
            sb.append(wordSeparator)
        }

        override fun writeLineSeparator() = flushLine(terminatesParagraph = false)
        override fun writeParagraphEnd() {
            flushLine(terminatesParagraph = true)
            super.writeParagraphEnd()
        }
        override fun writePageEnd() {
            flushLine(terminatesParagraph = true)
            super.writePageEnd()
        }

        private fun flushLine(terminatesParagraph: Boolean) {
            val text = sb.toString().trim()
            if (text.isNotEmpty()) {
                // A line counts as bold when at least half its characters are bold: 3 of 5, or 2
                // of 4.
                val isBold = totalChars > 0 && boldChars >= (totalChars + 1) / 2
                lines.add(PdfLine(text, maxSize, isBold))
            }
            // riga vuota solo se la fine paragrafo è esplicita e l'ultima riga raccolta non è vuota
            if (terminatesParagraph && lines.isNotEmpty() && lines.last().text.isNotEmpty()) {
                // The empty line marks a paragraph break, and checking the last entry keeps two
                // breaks from stacking.
                lines.add(PdfLine("", 0f, false))
            }
            sb.clear()
            maxSize = 0f
            boldChars = 0
            totalChars = 0
        }
    }

    private val bulletRe = Regex("^[•●▪◦‣*–—-]\\s+")
    private val numberedRe = Regex("^\\d{1,3}[.)]\\s+")

    private fun buildMarkdown(lines: List<PdfLine>): String {
        // Break markers have size 0 and are kept out of the median.
        val nonEmpty = lines.filter { it.text.isNotEmpty() && it.fontSize > 0f }
        val sorted = nonEmpty.map { it.fontSize }.sorted()
        if (sorted.isEmpty()) return ""
        // With an even count this takes the upper middle: sizes 10, 10, 12, 12 give 12.
        val median = sorted[sorted.size / 2]

        val out = StringBuilder()
        val para = StringBuilder()

        fun flushParagraph() {
            if (para.isNotBlank()) {
                out.append(para.toString().trim()).append("\n\n")
            }
            para.clear()
        }

        for (line in lines) {
            val text = line.text
            if (text.isEmpty()) {
                flushParagraph()
                continue
            }

            when {
                // Titoli per grandezza del font
                line.fontSize >= median * 1.7f && text.length <= 120 -> {
                    // With median 10, `#` needs size 17, `##` 13.5, and `###` 11.2 plus bold.
                    // Larger thresholds are tested first, and headings win over the bullet and
                    // numbering checks.
                    flushParagraph()
                    out.append("# ").append(text).append("\n\n")
                }
                line.fontSize >= median * 1.35f && text.length <= 120 -> {
                    flushParagraph()
                    out.append("## ").append(text).append("\n\n")
                }
                line.fontSize >= median * 1.12f && line.bold && text.length <= 100 -> {
                    flushParagraph()
                    out.append("### ").append(text).append("\n\n")
                }
                // Elenco puntato
                bulletRe.containsMatchIn(text) -> {
                    flushParagraph()
                    // The anchored pattern strips only the leading marker.
                    out.append("- ").append(text.replace(bulletRe, "")).append("\n")
                }
                // Elenco numerato (rilevato come testo)
                numberedRe.containsMatchIn(text) -> {
                    flushParagraph()
                    out.append(text).append("\n")
                }
                // Sottotitolo in grassetto breve
                line.bold && text.length <= 60 && !text.endsWith(".") && !text.endsWith(",") -> {
                    // Short bold lines not ending in a period or comma stand alone as bold text
                    // instead of joining the paragraph.
                    flushParagraph()
                    out.append("**").append(text).append("**\n\n")
                }
                else -> {
                    // Other lines are joined with single spaces until a break marker or a block
                    // element flushes the paragraph.
                    if (para.isNotEmpty()) para.append(' ')
                    para.append(text)
                }
            }
        }
        flushParagraph()

        // The output always ends with one newline; a PDF with no sized text has already returned
        // "".
        return out.toString().trim() + "\n"
    }
}
