/*
 * Serves as a DisposableEffect result, so dispose runs when the effect leaves composition or
 * restarts.
 */
package net.welsara.skyreader.ui

import android.content.Context

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.DisposableEffectResult

import net.welsara.skyreader.data.DocRef
import net.welsara.skyreader.data.Prefs

/** Salva la posizione di lettura (blocco + offset) all'uscita / cambio schermata. */
private class PositionSaver(val ctx: Context, val doc: DocRef, val ls: LazyListState) : DisposableEffectResult {
    override fun dispose() {
        // Values are read at disposal time and stored per document URI, so each document keeps its
        // own position.
        Prefs.savePosition(ctx, doc.uri, ls.firstVisibleItemIndex, ls.firstVisibleItemScrollOffset)
    }
}
