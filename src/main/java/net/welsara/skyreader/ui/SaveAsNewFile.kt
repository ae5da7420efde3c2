/*
 * Writes the editor text as UTF-8 to the chosen URI, then refreshes the raw text and reparsed
 * blocks and leaves edit mode; any exception shows an error toast instead.
 */
package net.welsara.skyreader.ui

import android.content.Context
import android.net.Uri
import android.widget.Toast

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.welsara.skyreader.reader.MdBlock
import net.welsara.skyreader.reader.parseMarkdown

private suspend fun saveAsNewFile(
    context: Context,
    newUri: Uri,
    editText: MutableState<String>,
    rawText: MutableState<String>,
    blocks: MutableState<List<MdBlock>>,
    editing: MutableState<Boolean>
) {
    try {
        // Mode "wt" truncates existing content before the new bytes are written.
        context.contentResolver.openOutputStream(newUri, "wt")?.use { stream ->
            stream.write(editText.value.toByteArray(Charsets.UTF_8))
        }
        // The toast and the Compose state updates run on Main, whatever dispatcher the caller
        // uses.
        withContext(Dispatchers.Main) {
            Toast.makeText(context, "Salvato come nuovo file", Toast.LENGTH_SHORT).show()
            rawText.value = editText.value
            blocks.value = parseMarkdown(editText.value)
            editing.value = false
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            Toast.makeText(context, "Errore: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }
}
