package net.welsara.skyreader

import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import net.welsara.skyreader.TestDocs.launch
import net.welsara.skyreader.TestDocs.swipeHome
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start, left out of the plain test run: Robolectric hosts the app. With
 * -Dskyreader.file=PATH it opens that file as a VIEW intent from another app would; without, it
 * swipes past the splash to the home screen. Each screen it reaches is written to
 * target/screens/ as a PNG and its texts are printed.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class StartApp {
    @get:Rule val rule = TestDocs.composeRule()

    @Test fun start() {
        val path = System.getProperty("skyreader.file")
        val app = launch(path?.let { Uri.fromFile(File(it).absoluteFile) })
        show(app, "1-start")
        if (rule.onAllNodesWithText("SCORRI A SINISTRA PER INIZIARE").fetchSemanticsNodes().isNotEmpty()) {
            rule.swipeHome()
            show(app, "2-home")
        }
    }

    private fun show(app: androidx.test.core.app.ActivityScenario<MainActivity>, name: String) {
        // Lets background loading (pages, text) finish before the picture is taken.
        repeat(50) { Thread.sleep(20); rule.waitForIdle() }
        val out = File("target/screens/$name.png").apply { parentFile!!.mkdirs() }
        app.onActivity { a ->
            val view = a.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val texts = rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes().flatMap { n -> n.config[SemanticsProperties.Text].map { it.text } }
        println("== $name (${out.path})\n" + texts.joinToString("\n"))
    }
}
