/*
 * Handles a refused write by warning the user in a short toast and opening a save-as picker
 * instead.
 */
package net.welsara.skyreader.ui

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import net.welsara.skyreader.data.DocRef

private fun saveEditsNotPermitted(
  context: Context,
  saveAsLauncher: ManagedActivityResultLauncher<String, Uri?>,
  doc: DocRef
) {
  Toast.makeText(context, "Scrittura non permessa: scegli dove salvare", Toast.LENGTH_SHORT).show()
  // doc.name becomes the suggested file name; the launcher's result is a nullable Uri.
  saveAsLauncher.launch(doc.name)
}
