package net.welsara.skyreader

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.test.ext.junit.runners.AndroidJUnit4
import net.welsara.skyreader.TestDocs.answer
import net.welsara.skyreader.TestDocs.launch
import net.welsara.skyreader.TestDocs.nextStarted
import net.welsara.skyreader.TestDocs.swipeHome
import net.welsara.skyreader.TestDocs.waitForText
import net.welsara.skyreader.data.DocRef
import net.welsara.skyreader.data.Recents
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AppTest {
    @get:Rule val rule = TestDocs.composeRule()

    @Test fun splashSpringsBackOnAShortSwipeGoesHomeOnALongOneAndLinksToTheSite() {
        val app = launch()
        rule.onRoot().performTouchInput { swipeLeft(startX = centerX, endX = centerX - 40f) }
        rule.onNodeWithText("SCORRI A SINISTRA PER INIZIARE").assertExists()
        rule.onAllNodesWithText("Apri file").assertCountEquals(0)

        rule.onNodeWithText("Scopri tutti i nostri progetti su exampleco.example").performClick()
        assertEquals(Uri.parse("https://exampleco.example"), app.nextStarted()!!.data)

        rule.swipeHome()
        rule.onNodeWithText("Apri file").assertExists()
        rule.onNodeWithText("Nessun file recente. Apri un PDF o un .md e lo ritroverai qui.").assertExists()
    }

    @Test fun pickedFileOpensInItsReaderAndJoinsRecents() {
        val app = launch()
        rule.swipeHome()
        rule.onNodeWithText("Apri file").performClick()
        val request = rule.answer(app, TestDocs.file("note.md", "# Appunti\n\nciao"))
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.action)
        assertTrue(request.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)!!.toList()
            .containsAll(listOf("application/pdf", "text/markdown")))
        rule.waitForText("Appunti")
        rule.onNodeWithText("SKYREADER — MARKDOWN").assertExists()

        rule.onNodeWithContentDescription("Indietro").performClick()
        rule.onNodeWithText("note.md").assertExists()
        rule.onNodeWithText("MARKDOWN").assertExists()
    }

    @Test fun recentsReopenNewestFirstAndRemove() {
        val a = TestDocs.file("a.md", "# Alfa")
        val b = TestDocs.file("b.md", "# Beta")
        Recents.add(TestDocs.context, DocRef(a, "a.md", false))
        Recents.add(TestDocs.context, DocRef(b, "b.md", false))
        launch()
        rule.swipeHome()
        val names = rule.onAllNodesWithText(".md", substring = true, useUnmergedTree = true).fetchSemanticsNodes()
        assertEquals(listOf("b.md", "a.md"), names.map { it.config[androidx.compose.ui.semantics.SemanticsProperties.Text].first().text })

        rule.onNodeWithText("a.md").performClick()
        rule.waitForText("Alfa")
        rule.onNodeWithContentDescription("Indietro").performClick()
        // Reopening moved it to the front.
        assertEquals(listOf(a, b), Recents.load(TestDocs.context).map { it.uri })

        rule.onAllNodesWithContentDescription("Rimuovi")[0].performClick()
        rule.onAllNodesWithText("a.md").assertCountEquals(0)
        rule.onNodeWithContentDescription("Rimuovi").performClick()
        rule.onNodeWithText("Nessun file recente. Apri un PDF o un .md e lo ritroverai qui.").assertExists()
        assertTrue(Recents.load(TestDocs.context).isEmpty())
    }

    @Test fun shareSendsTheChooser() {
        val app = launch()
        rule.swipeHome()
        rule.onNodeWithContentDescription("Condividi SkyReader").performClick()
        val chooser = app.nextStarted()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("SkyReader"))
    }

    @Test fun infoShowsSectionsAndOpensALicence() {
        val app = launch()
        rule.swipeHome()
        rule.onNodeWithContentDescription("Info e note legali").performClick()
        rule.onNodeWithText("Nessun dato raccolto").assertExists()
        rule.onNodeWithText("Marchi e garanzie").assertExists()
        rule.onNodeWithText("Licenze software di terze parti").assertExists()
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("PdfBox-Android"))
        rule.onNodeWithText("PdfBox-Android").performClick()
        val view = app.nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://www.apache.org/licenses/LICENSE-2.0", view.dataString)
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("Tocca una voce", substring = true))

        rule.onNodeWithContentDescription("Indietro").performClick()
        rule.onNodeWithText("Apri file").assertExists()
    }

    @Test fun viewIntentOpensTheDocumentAtOnce() {
        val uri = TestDocs.file("ricevuto.md", "# Ricevuto")
        launch(uri)
        rule.waitForText("Ricevuto")
        rule.onAllNodesWithText("SCORRI A SINISTRA PER INIZIARE").assertCountEquals(0)
        assertEquals(uri, Recents.load(TestDocs.context).first().uri)
    }
}
