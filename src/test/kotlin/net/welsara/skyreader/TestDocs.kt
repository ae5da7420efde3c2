package net.welsara.skyreader

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.IdlingRegistry
import androidx.test.espresso.IdlingResource
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.TestCoroutineScheduler
import org.robolectric.Shadows.shadowOf

/** One line of a test PDF; an empty text only leaves vertical room. */
class Line(val text: String, val size: Float = 11f, val bold: Boolean = false, val kerned: Boolean = false)

/** Files the tests make, and the ways the app is started and answered. */
object TestDocs {
    val context: Context get() = ApplicationProvider.getApplicationContext()

    fun file(name: String, text: String): Uri =
        Uri.fromFile(File(context.cacheDir, name).apply { writeText(text) })

    /** A PDF with one page per list; a kerned line sets its words apart by TJ offsets, not spaces. */
    fun pdf(name: String, vararg pages: List<Line>): Uri {
        PDFBoxResourceLoader.init(context)
        val file = File(context.cacheDir, name)
        PDDocument().use { doc ->
            for (lines in pages) {
                val page = PDPage()
                doc.addPage(page)
                PDPageContentStream(doc, page).use { cs ->
                    var y = 740f
                    for (l in lines) {
                        y -= l.size * 1.4f
                        if (l.text.isEmpty()) continue
                        cs.beginText()
                        cs.setFont(if (l.bold) PDType1Font.HELVETICA_BOLD else PDType1Font.HELVETICA, l.size)
                        cs.newLineAtOffset(50f, y)
                        if (l.kerned) {
                            cs.showTextWithPositioning(l.text.split(' ').flatMap { listOf<Any>(it, -600f) }.toTypedArray())
                        } else {
                            cs.showText(l.text)
                        }
                        cs.endText()
                    }
                }
            }
            doc.save(file)
        }
        return Uri.fromFile(file)
    }

    fun launch(uri: Uri? = null): ActivityScenario<MainActivity> =
        ActivityScenario.launch(Intent(context, MainActivity::class.java).apply {
            if (uri != null) {
                action = Intent.ACTION_VIEW
                data = uri
            }
        })

    /** Answers [app]'s pending request (picker or save-as) with [uri]; returns the request. */
    fun ComposeTestRule.answer(app: ActivityScenario<MainActivity>, uri: Uri?): Intent {
        var request: Intent? = null
        waitFor("a request") {
            app.onActivity { request = shadowOf(it).peekNextStartedActivityForResult()?.intent }
            request != null
        }
        app.onActivity { shadowOf(it).receiveResult(request!!, Activity.RESULT_OK, Intent().setData(uri)) }
        return request!!
    }

    fun ActivityScenario<MainActivity>.nextStarted(): Intent? {
        var next: Intent? = null
        onActivity { next = shadowOf(it).nextStartedActivity }
        return next
    }

    fun ComposeTestRule.swipeHome() {
        onRoot().performTouchInput { swipeLeft() }
        waitForIdle()
    }

    /**
     * A compose rule whose effects go on in the main thread, as the app's do: their coroutines
     * queue on a StandardTestDispatcher, and an idling resource runs that queue whenever the main
     * thread idles. The dispatcher is handed in through a context that holds no element of its
     * own: ui-test would otherwise keep it beside its own interceptor, and the app's
     * Dispatchers.IO and Dispatchers.Main would each pick the wrong one.
     */
    @OptIn(ExperimentalTestApi::class)
    fun composeRule(): ComposeTestRule {
        val scheduler = TestCoroutineScheduler()
        IdlingRegistry.getInstance().run {
            unregister(*resources.filter { it.name == "effects" }.toTypedArray())
            register(object : IdlingResource {
                override fun getName() = "effects"
                override fun isIdleNow() = true.also { scheduler.runCurrent() }
                override fun registerIdleTransitionCallback(callback: IdlingResource.ResourceCallback?) {}
            })
        }
        return createEmptyComposeRule(object : CoroutineContext {
            val dispatcher = StandardTestDispatcher(scheduler)
            override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? = dispatcher[key]
            override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R = initial
            override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext = EmptyCoroutineContext
        })
    }

    /** Lets work on background dispatchers finish and post back to the main thread, until [done]. */
    fun ComposeTestRule.waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "$what never came" }
            Thread.sleep(20)
            waitForIdle()
        }
    }

    fun ComposeTestRule.waitForText(text: String) =
        waitFor("\"$text\"") { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
}
