/*
 * Renders the search bar shown over a PDF: a query field, a status slot with a spinner or a hit
 * count, a close button and a result list of bounded height. The class is itself a composable
 * lambda, so a caller passes an instance wherever content is expected. All mutable state is owned
 * by the caller as MutableState, so typing and closing write straight back to the caller. The hit
 * list arrives already computed and is only displayed here. Each row is drawn by PdfHitItem with
 * the shared scope and list state, and NoResultsItem is shown when there are no hits.
 */
package net.welsara.skyreader.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import net.welsara.skyreader.reader.PdfTextIndex
import net.welsara.skyreader.ui.theme.down
import net.welsara.skyreader.ui.theme.ink
import net.welsara.skyreader.ui.theme.inkMute
import net.welsara.skyreader.ui.theme.inter
import net.welsara.skyreader.ui.theme.lineSoft
import net.welsara.skyreader.ui.theme.mono
import net.welsara.skyreader.ui.theme.nightInk
import net.welsara.skyreader.ui.theme.nightInkMute
import net.welsara.skyreader.ui.theme.nightLineSoft

/**
 * Contenuto della barra di ricerca del PDF: campo query, indicatore di indicizzazione o numero di risultati,
 * pulsante di chiusura e lista dei risultati.
 */
@Suppress("LongParameterList")
internal class PdfScreenSearchContent(
    private val hits: List<PdfTextIndex.Hit>,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val night: MutableState<Boolean>,
    private val query: MutableState<String>,
    private val indexing: MutableState<Boolean>,
    private val searchOpen: MutableState<Boolean>,
) : @Composable () -> Unit {
    /**
     * Reading the .value of query, indexing and night inside this body subscribes to them, so a
     * change to any of them recomposes the whole bar.
     */
    @Composable
    override fun invoke() {
        // imePadding followed by navigationBarsPadding lifts the bar above the soft keyboard and
        // the system navigation bar.
        Column(modifier = Modifier.imePadding().navigationBarsPadding()) {
            Row(
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector = Icons.Filled.Search,
                    contentDescription = null,
                    modifier = Modifier.padding(end = 8.dp),
                    tint = if (night.value) nightInkMute else inkMute,
                )
                // weight(1f) gives the field all the Row width left over by the icons and the
                // status slot, which keeps the close button at the end.
                Box(modifier = Modifier.weight(1f)) {
                    // BasicTextField has no built-in placeholder, so a hint is drawn in the same
                    // Box only while the query is empty. Because it is declared first, the field
                    // draws on top of it.
                    if (query.value.isEmpty()) {
                        Text(
                            text = "Cerca nel PDF…",
                            fontFamily = inter,
                            fontSize = 15.sp,
                            color = if (night.value) nightInkMute else inkMute,
                        )
                    }
                    // Every edit is written into the caller's query state. The field displays
                    // query.value, so without this write each keystroke would be discarded.
                    BasicTextField(
                        value = query.value,
                        onValueChange = { next -> query.value = next },
                        singleLine = true,
                        textStyle = TextStyle(
                            fontFamily = inter,
                            fontSize = 15.sp,
                            color = if (night.value) nightInk else ink,
                        ),
                        cursorBrush = SolidColor(down),
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
                // The spinner takes priority over the count, so a number appears only once
                // indexing is false.
                if (indexing.value) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(18.dp),
                        color = down,
                        strokeWidth = 2.dp,
                    )
                } else if (query.value.length >= 2) {
                    // The count uses the same two-character threshold as the list. For example,
                    // "a" shows nothing, while "ab" with 3 hits shows "3".
                    Text(
                        text = hits.size.toString(),
                        fontFamily = mono,
                        fontSize = 12.sp,
                        color = if (night.value) nightInkMute else inkMute,
                    )
                }
                // Closing also clears the query, so a reopened bar starts empty and the list stays
                // hidden until two characters are typed again.
                IconButton(onClick = {
                    searchOpen.value = false
                    query.value = ""
                }) {
                    Icon(
                        imageVector = Icons.Filled.Close,
                        contentDescription = "Chiudi ricerca",
                        tint = if (night.value) nightInk else ink,
                    )
                }
            }
            // This condition matches the count branch, so the list and the number appear and
            // disappear together.
            if (query.value.length >= 2 && !indexing.value) {
                HorizontalDivider(
                    color = if (night.value) nightLineSoft else lineSoft,
                )
                // heightIn caps the list at 260dp, so a long result set scrolls inside it. Each
                // row receives the whole hit list plus its index rather than the single hit.
                LazyColumn(
                    modifier = Modifier.heightIn(max = 260.dp),
                    content = {
                        itemsIndexed(hits) { idx, _ ->
                            PdfHitItem(hits, scope, listState, night)(this, idx)
                        }
                        if (hits.isEmpty()) {
                            // With zero hits, itemsIndexed adds no rows, so this message is the
                            // list's only row.
                            item { NoResultsItem(night)(this) }
                        }
                    },
                )
            }
        }
    }
}
