package net.welsara.skyreader.ui

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.welsara.skyreader.data.DocRef

/** The "export to Markdown" action: convert on a background thread, then hand the
 *  result to the save-as dialog, toasting if there is no text to extract. */
class ExportMarkdown(
    private val context: Context,
    private val doc: DocRef,
    private val saveMdLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val converting: MutableState<Boolean>,
    private val pendingMarkdown: MutableState<String?>,
) {
    /** `MarkdownConversion(context, doc).convert()` on Dispatchers.IO, then
     *  `converting = false`, then either stash the text and launch the save dialog
     *  with the PDF's base name + ".md", or toast the "no text to extract" error. */
    suspend fun run() {
        // The conversion runs on the IO dispatcher so it stays off the caller's thread.
        val md = withContext(Dispatchers.IO) {
            MarkdownConversion(context, doc).convert()
        }
        // Cleared before branching, so the spinner stops on both success and failure.
        converting.value = false
        if (!md.isNullOrBlank()) {
            // Stashed before launching, so the save-result handler finds the text waiting.
            pendingMarkdown.value = md
            // The suffix check ignores case but keeps the original casing: "Report.PDF" becomes
            // "Report.md", while "notes.txt" becomes "notes.txt.md".
            val base = doc.name.lowercase().endsWith(".pdf").let {
                if (it) doc.name.dropLast(4) else doc.name
            }
            saveMdLauncher.launch("$base.md")
        } else {
            Toast.makeText(context, "Nessun testo estraibile: PDF scansionato o protetto", Toast.LENGTH_LONG).show()
        }
    }
}
