/*
 * Checks helpers the UI uses: inlineMd's span styles, withHighlights on an AnnotatedString,
 * blockPlainText for each MdBlock kind, and resolveDoc's name and PDF flag. The PDF flag is read
 * from a file uri or from ReadOnlyProvider's answers. It runs under AndroidJUnit4 for the context
 * and the provider.
 */
package net.welsara.skyreader

import android.net.Uri
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import net.welsara.skyreader.data.DocRef
import net.welsara.skyreader.reader.MdBlock
import net.welsara.skyreader.ui.blockPlainText
import net.welsara.skyreader.ui.inlineMd
import net.welsara.skyreader.ui.resolveDoc
import net.welsara.skyreader.ui.theme.mono
import net.welsara.skyreader.ui.withHighlights
import androidx.compose.ui.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class UiRulesTest {
    @Test fun inlineMdStylesEachMarkerAndKeepsOnlyTheLinkLabel() {
        // Markers are removed from the text, but asterisks inside backticks stay literal. The link
        // keeps only its label "g"; its url does not appear in the text.
        val s = inlineMd("a **b** `c*d*` *e* ~~f~~ [g](https://x) h")
        assertEquals("a b c*d* e f g h", s.text)
        // Finds the one span covering exactly the given text; single fails if no span or several
        // spans match.
        fun styleAt(text: String) = s.spanStyles.single { s.text.substring(it.start, it.end) == text }.item
        assertEquals(FontWeight.Bold, styleAt("b").fontWeight)
        assertEquals(mono, styleAt("c*d*").fontFamily)
        assertEquals(FontStyle.Italic, styleAt("e").fontStyle)
        assertEquals(TextDecoration.LineThrough, styleAt("f").textDecoration)
        assertEquals(TextDecoration.Underline, styleAt("g").textDecoration)
    }

    @Test fun highlightsFollowEachMatchWithoutOverlapIgnoringCase() {
        val plain = AnnotatedString("AAaa b")
        // assertSame checks identity: a blank query or a query with no match returns the same
        // instance.
        assertSame(plain, plain.withHighlights(" ", Color.Red))
        assertSame(plain, plain.withHighlights("zz", Color.Red))
        // "aa" matches "AAaa" ignoring case at 0..2 and 2..4. The overlapping 1..3 is skipped.
        assertEquals(listOf(0 to 2, 2 to 4), plain.withHighlights("aa", Color.Red).spanStyles.map { it.start to it.end })
    }

    @Test fun blockPlainTextJoinsTableCellsAndLeavesRulesEmpty() {
        // Cells of all rows join with single spaces, even when rows differ in length.
        assertEquals("a b c", blockPlainText(MdBlock.Table(listOf(listOf("a", "b"), listOf("c")))))
        assertEquals("", blockPlainText(MdBlock.Rule))
        // Code yields its text without the language.
        assertEquals("x = 1", blockPlainText(MdBlock.Code("kotlin", "x = 1")))
    }

    @Test fun resolveDocNamesAndTypesFromTheProviderOrTheUri() {
        val file = Uri.fromFile(File(TestDocs.context.cacheDir, "Atto.PDF"))
        // For a file uri the name is the last segment, and the upper-case ".PDF" still sets
        // DocRef's third argument to true.
        assertEquals(DocRef(file, "Atto.PDF", true), resolveDoc(TestDocs.context, file))
        val typed = ReadOnlyProvider.uri("pdfsenzanome")
        // For a content uri the name comes from the provider's DISPLAY_NAME. The flag comes from
        // its type, since "pdfsenzanome" has no extension.
        assertEquals(DocRef(typed, "Nome pdfsenzanome", true), resolveDoc(TestDocs.context, typed))
        val md = ReadOnlyProvider.uri("nota.md")
        // The provider types "nota.md" as text/markdown, so the flag is false.
        assertEquals(DocRef(md, "Nome nota.md", false), resolveDoc(TestDocs.context, md))
    }
}
