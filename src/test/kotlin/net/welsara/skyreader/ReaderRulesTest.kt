/*
 * Checks the reader's rules without any UI: PdfTextIndex.search over page texts,
 * PdfToMarkdown.convert on PDFs built by TestDocs.pdf, and the blocks parseMarkdown returns. The
 * conversion test feeds convert's output back into parseMarkdown, so the two must agree on block
 * syntax. It runs under AndroidJUnit4 for the application context and the cache folder that the
 * PDFs are written to.
 */
package net.welsara.skyreader

import androidx.test.ext.junit.runners.AndroidJUnit4
import net.welsara.skyreader.reader.MdBlock
import net.welsara.skyreader.reader.PdfTextIndex
import net.welsara.skyreader.reader.PdfToMarkdown
import net.welsara.skyreader.reader.parseMarkdown
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ReaderRulesTest {
    @Test fun searchNeedsTwoLettersIgnoresCaseAndNumbersPagesFromOne() {
        // A one-letter query finds nothing, even though "a" occurs twice.
        assertTrue(PdfTextIndex.search(listOf("a b a"), "a").isEmpty())
        val hits = PdfTextIndex.search(listOf("niente", "Alfa e ALFA"), "alfa")
        // Pages count from 1, so the second text is page 2, and both case variants match "alfa".
        assertEquals(listOf(2, 2), hits.map { it.page })
        // A short page fits whole in the snippet, with an ellipsis on each side.
        assertEquals("…Alfa e ALFA…", hits[0].snippet)
    }

    @Test fun searchSnippetTakes32BeforeAnd48AfterWithWhitespaceFolded() {
        // There are 40 x's, then MATCH at index 40, then four whitespace characters, then 60 y's.
        val text = "x".repeat(40) + "MATCH" + "\n\n  " + "y".repeat(60)
        val snippet = PdfTextIndex.search(listOf(text), "match").single().snippet
        // Only 32 of the 40 x's are kept. The 48 characters after the match are the four
        // whitespace characters plus 44 y's, and the whitespace run folds into one space.
        assertEquals("…" + "x".repeat(32) + "MATCH " + "y".repeat(44) + "…", snippet)
    }

    @Test fun searchStopsAtMaxHitsAndCountsOverlapsOnce() {
        // "aa" in "aaaa" gives 2 hits, not 3: search resumes after each match.
        assertEquals(2, PdfTextIndex.search(listOf("aaaa"), "aa").size)
        // There are five occurrences across two pages, but maxHits = 3 cuts the count across the
        // page boundary.
        assertEquals(3, PdfTextIndex.search(listOf("ab ab", "ab ab ab"), "ab", maxHits = 3).size)
    }

    @Test fun pdfToMarkdownHeadingsListsBoldLinesAndParagraphs() {
        // The expected output shows the size rules: 20 points gives #, 14 gives ##, bold 12 gives
        // ###, and 10-point lines are body text.
        val uri = TestDocs.pdf("regole.pdf", listOf(
            Line("Grande", 20f), Line("Medio", 14f), Line("Piccolo", 12f, bold = true),
            Line("• voce", 10f), Line("1. primo", 10f), Line("Nota breve", 10f, bold = true),
            Line("prima riga", 10f), Line("seconda riga.", 10f), Line("", 30f), Line("dopo lo spazio", 10f)))
        val md = PdfToMarkdown.convert(TestDocs.context, uri)
        // "• " and "1. " lines become list items with no blank line between them. A short bold
        // line is wrapped in **. Adjacent body lines join into one paragraph, and the empty
        // 30-point line splits paragraphs.
        assertEquals("# Grande\n\n## Medio\n\n### Piccolo\n\n- voce\n1. primo\n**Nota breve**\n\n" +
            "prima riga seconda riga.\n\ndopo lo spazio\n", md)
        // The reader reads the conversion back as the same blocks.
        assertEquals(listOf(MdBlock.Heading(1, "Grande"), MdBlock.Heading(2, "Medio"), MdBlock.Heading(3, "Piccolo"),
            MdBlock.Bullet("voce", 0), MdBlock.Numbered(1, "primo"), MdBlock.Paragraph("**Nota breve**"),
            MdBlock.Paragraph("prima riga seconda riga."), MdBlock.Paragraph("dopo lo spazio")), parseMarkdown(md))
        // A PDF whose only line is empty converts to the empty string.
        assertEquals("", PdfToMarkdown.convert(TestDocs.context, TestDocs.pdf("bianco.pdf", listOf(Line("")))))
    }

    @Test fun parseMarkdownReadsEveryBlockKind() {
        val md = "# Uno #\n###### Sei\ntesto\nunito\n\n- a\n  * b\n\t+ c\n3. tre\n4) quattro\n> cit\n> azione\n" +
            "| h1 | h2 |\n| :-- | --: |\n| x | y |\n***\n**grassetto**\n#senza spazio"
        // The closing "#" is dropped, and two-space and tab indents give bullet levels 1 and 2.
        // The alignment row is not a table row, and quote lines merge. "#" without a space is
        // plain text, joined to the line before.
        assertEquals(listOf(
            MdBlock.Heading(1, "Uno"), MdBlock.Heading(6, "Sei"), MdBlock.Paragraph("testo unito"),
            MdBlock.Bullet("a", 0), MdBlock.Bullet("b", 1), MdBlock.Bullet("c", 2),
            MdBlock.Numbered(3, "tre"), MdBlock.Numbered(4, "quattro"), MdBlock.Quote("cit azione"),
            MdBlock.Table(listOf(listOf("h1", "h2"), listOf("x", "y"))), MdBlock.Rule,
            MdBlock.Paragraph("**grassetto** #senza spazio")), parseMarkdown(md))
    }

    @Test fun parseMarkdownFencesKeepTheirLinesAndLanguage() {
        // Inside a fence, heading and bullet syntax stay literal, the blank line is kept, and the
        // info string becomes the language.
        assertEquals(listOf(MdBlock.Code("kotlin", "# non titolo\n\n  - non punto"), MdBlock.Paragraph("fine")),
            parseMarkdown("```kotlin\n# non titolo\n\n  - non punto\n```\nfine"))
        // "```" does not close a "~~~" fence, so that line stays content. The unclosed fence runs
        // to the end with an empty language.
        assertEquals(listOf(MdBlock.Paragraph("a"), MdBlock.Code("", "resto\n```")),
            parseMarkdown("a\n~~~\nresto\n```"))
    }
}
