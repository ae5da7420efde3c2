package net.welsara.skyreader

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import net.welsara.skyreader.TestDocs.answer
import net.welsara.skyreader.TestDocs.launch
import net.welsara.skyreader.TestDocs.waitForText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class MarkdownReaderTest {
    @get:Rule val rule = TestDocs.composeRule()

    private val source = """
        # Titolo
        ## Sezione beta
        Testo con **grassetto**, *corsivo*, `codice`, ~~barrato~~ e [un link](https://x.example).
        riga unita

        - punto beta
          - annidato
        2) secondo
        > citazione
        ```kotlin
        val x = 1
        ```
        | Nome | Valore |
        |------|--------|
        | a | 1 |
        ---
    """.trimIndent()

    /** The reader bar's buttons in order: back, then search, index, night, edit (✓ and ✕ while editing). */
    private fun bar(i: Int) = rule.onAllNodes(hasClickAction() and !hasSetTextAction())[i]

    private var app: ActivityScenario<MainActivity>? = null

    private fun open(text: String = source, name: String = "doc.md"): File {
        app?.close()
        app = launch(TestDocs.file(name, text))
        rule.waitForText("SKYREADER — MARKDOWN")
        return File(TestDocs.context.cacheDir, name)
    }

    @Config(qualifiers = "w400dp-h1600dp")
    @Test fun rendersEveryBlockKindWithInlineStyles() {
        open()
        for (text in listOf("Titolo", "Sezione beta", "punto beta", "annidato", "2.  ", "secondo",
                "citazione", "KOTLIN", "val x = 1", "Nome", "Valore", "a", "1")) {
            rule.onNodeWithText(text).assertExists()
        }
        rule.onNodeWithText("Testo con grassetto, corsivo, codice, barrato e un link. riga unita").assertExists()
        rule.onAllNodesWithText("•  ").assertCountEquals(2)
        rule.onNodeWithText("100%").assertExists()
    }

    @Test fun searchCountsAndStepsThroughMatches() {
        open()
        bar(1).performClick()
        rule.onNode(hasSetTextAction()).performTextInput("BETA")
        rule.onNodeWithText("1/2").assertExists()
        val (prev, next) = 5 to 6
        bar(next).performClick()
        rule.onNodeWithText("2/2").assertExists()
        bar(next).performClick()
        rule.onNodeWithText("1/2").assertExists()
        bar(prev).performClick()
        rule.onNodeWithText("2/2").assertExists()
        rule.onNode(hasSetTextAction()).performTextReplacement("b")
        rule.onAllNodesWithText("/", substring = true).assertCountEquals(0)
    }

    @Test fun indexListsHeadingsAndClosesOnATap() {
        open()
        bar(2).performClick()
        rule.onNodeWithText("INDICE").assertExists()
        rule.onAllNodesWithText("Sezione beta").assertCountEquals(2)
        rule.onAllNodesWithText("Sezione beta")[1].performClick()
        rule.onAllNodesWithText("INDICE").assertCountEquals(0)

        open("solo testo", "piano.md")
        bar(2).performClick()
        rule.onNodeWithText("Nessun titolo nel documento").assertExists()
    }

    @Test fun editSavesOverTheFileAndDiscardLeavesItAlone() {
        val file = open("# Vecchio")
        bar(4).performClick()
        rule.onNode(SemanticsMatcher.expectValue(SemanticsProperties.EditableText,
            androidx.compose.ui.text.AnnotatedString("# Vecchio"))).assertExists()
        rule.onNode(hasSetTextAction()).performTextReplacement("# Nuovo")
        bar(1).performClick()
        rule.waitForText("Nuovo")
        assertEquals("# Nuovo", file.readText())
        assertEquals("Salvato", ShadowToast.getTextOfLatestToast())

        bar(4).performClick()
        rule.onNode(hasSetTextAction()).performTextReplacement("# Scartato")
        bar(2).performClick()
        assertEquals("Modifiche scartate", ShadowToast.getTextOfLatestToast())
        rule.onNodeWithText("Nuovo").assertExists()
        assertEquals("# Nuovo", file.readText())
    }

    @Test fun aFileThatCannotBeWrittenIsSavedAs() {
        File(TestDocs.context.cacheDir, "fisso.md").writeText("# Fisso")
        val app = launch(ReadOnlyProvider.uri("fisso.md"))
        rule.waitForText("Fisso")
        bar(4).performClick()
        rule.onNode(hasSetTextAction()).performTextReplacement("# Copia")
        bar(1).performClick()
        val copy = File(TestDocs.context.cacheDir, "copia.md")
        val request = rule.answer(app, android.net.Uri.fromFile(copy))
        assertEquals("Nome fisso.md", request.getStringExtra(android.content.Intent.EXTRA_TITLE))
        rule.waitForText("Copia")
        assertEquals("# Copia", copy.readText())
        assertEquals("# Fisso", File(TestDocs.context.cacheDir, "fisso.md").readText())
    }
}
