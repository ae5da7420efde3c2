/*
 * After a successful save, confirms with a toast, makes the edited text current, reparses it and
 * leaves edit mode.
 */
package net.welsara.skyreader.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import net.welsara.skyreader.reader.MdBlock
import net.welsara.skyreader.reader.parseMarkdown

private fun saveEditsSuccess(
  context: Context,
  editText: MutableState<String>,
  rawText: MutableState<String?>,
  blocks: MutableState<List<MdBlock>?>,
  editing: MutableState<Boolean>
) {
  Toast.makeText(context, "Salvato", Toast.LENGTH_SHORT).show()
  rawText.value = editText.value
  // Parsed from the same edited text as rawText, so the rendered blocks match the saved text.
  blocks.value = parseMarkdown(editText.value)
  editing.value = false
}
