package net.welsara.skyreader

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import net.welsara.skyreader.TestDocs.answer
import net.welsara.skyreader.TestDocs.launch
import net.welsara.skyreader.TestDocs.waitFor
import net.welsara.skyreader.TestDocs.waitForText
import net.welsara.skyreader.data.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PdfReaderTest {
    @get:Rule val rule = TestDocs.composeRule()

    private fun threePages() = TestDocs.pdf("tre.pdf",
        listOf(Line("Capitolo uno", 20f), Line("alfa beta")),
        listOf(Line("gamma delta")),
        listOf(Line("epsilon")))

    @Test fun pagesShowTheSliderMovesTapTogglesBarsAndThePositionIsKept() {
        val uri = threePages()
        val app = launch(uri)
        rule.waitForText("1 / 3")
        rule.waitFor("page 1") { rule.onAllNodesWithContentDescription("Pagina 1").fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(1f) }
        rule.waitForText("2 / 3")

        // A single tap waits out the double-tap timeout before it counts.
        rule.onRoot().performTouchInput { click() }
        rule.mainClock.advanceTimeBy(1_000)
        rule.onAllNodesWithText("tre.pdf").assertCountEquals(0)
        rule.onRoot().performTouchInput { click() }
        rule.mainClock.advanceTimeBy(1_000)
        rule.onNodeWithText("tre.pdf").assertExists()

        app.onActivity { (it as ComponentActivity).onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText("Apri file").assertExists()
        assertEquals(1, Prefs.loadPosition(TestDocs.context, uri).first)
        rule.onNodeWithText("tre.pdf").performClick()
        rule.waitForText("2 / 3")
    }

    @Test fun searchIndexesListsHitsScrollsAndClears() {
        launch(threePages())
        rule.waitForText("1 / 3")
        rule.onNodeWithContentDescription("Cerca").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("GAMMA")
        rule.waitForText("p.2")
        rule.onNodeWithText("1").assertExists()
        rule.onNodeWithText("…gamma delta…", substring = true).performClick()
        rule.waitForText("2 / 3")

        rule.onNode(hasSetTextAction()).performTextReplacement("zzz")
        rule.onNodeWithText("Nessun risultato").assertExists()
        rule.onNodeWithContentDescription("Chiudi ricerca").performClick()
        rule.onNodeWithContentDescription("Cerca").performClick()
        rule.onNodeWithText("Cerca nel PDF…").assertExists()
    }

    @Test fun exportWritesMarkdownAndOpensIt() {
        val app = launch(TestDocs.pdf("Report.PDF", listOf(
            Line("Relazione", 24f), Line("Gap between words", kerned = true), Line("and more"), Line("text."))))
        rule.waitForText("1 / 1")
        rule.onNodeWithContentDescription("Converti in Markdown").performClick()
        val out = File(TestDocs.context.cacheDir, "uscita.md")
        val request = rule.answer(app, android.net.Uri.fromFile(out))
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.action)
        assertEquals("Report.md", request.getStringExtra(Intent.EXTRA_TITLE))
        rule.waitForText("SKYREADER — MARKDOWN")
        assertEquals("# Relazione\n\nGap between words and more text.\n", out.readText())
        rule.onNodeWithText("Gap between words and more text.").assertExists()
    }

    @Test fun exportNamesAFileWithoutThePdfSuffixByItsWholeName() {
        TestDocs.pdf("pdfsenza", listOf(Line("testo")))
        val app = launch(ReadOnlyProvider.uri("pdfsenza"))
        rule.waitForText("1 / 1")
        rule.onNodeWithContentDescription("Converti in Markdown").performClick()
        assertEquals("Nome pdfsenza.md", rule.answer(app, null).getStringExtra(Intent.EXTRA_TITLE))
        rule.onNodeWithText("Nome pdfsenza").assertExists()
    }

    @Test fun exportOfAPdfWithoutTextToasts() {
        launch(TestDocs.pdf("vuoto.pdf", listOf(Line(""))))
        rule.waitForText("1 / 1")
        rule.onNodeWithContentDescription("Converti in Markdown").performClick()
        rule.waitFor("a toast") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Nessun testo estraibile: PDF scansionato o protetto", ShadowToast.getTextOfLatestToast())
    }

    @Test fun nightModeIsRememberedByBothReaders() {
        launch(threePages())
        rule.waitForText("1 / 3")
        rule.onNodeWithContentDescription("Tema").performClick()
        assertTrue(Prefs.isNight(TestDocs.context))
        launch(TestDocs.file("notte.md", "# Notte"))
        rule.waitForText("Notte")
        rule.onNodeWithText("\u2600").assertExists()
    }
}
