/*
 * Lays out the reader bar's search, night and Markdown export buttons. Each click flips shared
 * MutableState flags that other parts of the screen read, and search and export also launch
 * background work in the given coroutine scope. Click lambdas are remembered across
 * recompositions, while the export button's enabled state is recomputed on each one.
 */
package net.welsara.skyreader.ui

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.welsara.skyreader.data.DocRef
import net.welsara.skyreader.data.Prefs

/**
 * Azioni della barra del reader: lente (ricerca), luna (night), esportazione in Markdown.
 */
internal class ReaderOverlayBarContent(
    private val pageTexts: MutableState<List<String>?>,       private val scope: CoroutineScope,
    private val context: Context,       private val doc: DocRef,
    private val saveMdLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val searchOpen: MutableState<Boolean>,       private val query: MutableState<String>,
    private val indexing: MutableState<Boolean>,       private val chromeInk: Color,
    private val night: MutableState<Boolean>,       private val converting: MutableState<Boolean>,
    private val error: MutableState<String?>,       private val pageCount: MutableIntState,
    private val pendingMarkdown: MutableState<String?>,
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
            // Remembered against pageTexts, scope, context and doc; the other flags are read
            // through their state holders at click time, so their current values apply.
            val onSearch = remember(pageTexts, scope, context, doc) {
                {
                    searchOpen.value = !searchOpen.value
                    // Closing the search clears the query; opening it with no page texts and no
                    // index run in progress starts indexing.
                    if (!searchOpen.value) query.value = ""
                    // Auto-index alla prima apertura della lente
                    else if (pageTexts.value == null && !indexing.value) {
                        // Setting indexing before the launch stops a quick second tap from
                        // starting another load before the coroutine runs.
                        indexing.value = true
                        scope.launch { PageTextLoader(context, doc, pageTexts, indexing).load() }
                    }
                }
            }
            IconButton(onClick = onSearch) {
                SearchIcon(chromeInk, searchOpen)()
            }
            val onNight = remember(context) {
                { night.value = !night.value; Prefs.setNight(context, night.value) }
            }
            IconButton(onClick = onNight) {
                ThemeIcon(chromeInk, night)()
            }
            // Esporta il documento come Markdown e lo salva.
            val convertible = !converting.value && error.value == null && pageCount.intValue > 0
            val onExport = remember(scope, context, doc, saveMdLauncher) {
                {
                    converting.value = true
                    scope.launch {
                        ExportMarkdown(context, doc, saveMdLauncher, converting, pendingMarkdown).run()
                    }
                    // Ends with an explicit Unit so the lambda's type is () -> Unit, as onClick
                    // requires, rather than returning the Job from launch.
                    Unit
                }
            }
            IconButton(onClick = onExport, enabled = convertible) {
                ConvertIcon(chromeInk, converting)()
            }
    }
}
