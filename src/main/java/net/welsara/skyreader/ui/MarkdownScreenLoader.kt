/*
 * Reads the document's URI as UTF-8 text through the content resolver. It stores the raw text and
 * then the parsed Markdown blocks in the caller's states. Any exception writes a message to the
 * error state instead.
 */
package net.welsara.skyreader.ui

import android.content.Context

import androidx.compose.runtime.MutableState

import java.io.BufferedReader
import java.io.InputStreamReader

import net.welsara.skyreader.data.DocRef
import net.welsara.skyreader.reader.MdBlock
import net.welsara.skyreader.reader.parseMarkdown

/**
 * Reads the document as UTF-8 text and parses it into Markdown blocks.
 */
internal suspend fun loadMarkdownFile(
    context: Context,
    doc: DocRef,
    rawText: MutableState<String>,
    blocks: MutableState<List<MdBlock>>,
    error: MutableState<String?>
) {
    try {
        // When openInputStream returns null, orEmpty turns the result into an empty string, which
        // is then parsed like any text.
        val text = context.contentResolver.openInputStream(doc.uri)?.use { stream ->
            BufferedReader(InputStreamReader(stream, Charsets.UTF_8)).readText()
        }.orEmpty()
        // rawText is set before parsing, so if parseMarkdown throws, rawText is already updated
        // and blocks keep their old value.
        rawText.value = text
        blocks.value = parseMarkdown(text)
    } catch (e: Exception) {
        error.value = "Impossibile leggere il file: ${e.message ?: "errore sconosciuto"}"
    }
}
