/*
 * Draws the home screen: a top bar with share and info actions, a card that starts opening a file,
 * and a scrolling list of recent documents. The caller owns the recents list and every action, and
 * the screen only reports taps through the callbacks. Opening or removing a recent changes nothing
 * here until the caller passes a new list. The share action is built locally from the Android
 * context and hands a plain-text message to the system chooser. The shared icons, the recents
 * header and the empty-state card come from HomeScreenParts.
 */
package net.welsara.skyreader.ui

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.welsara.skyreader.data.DocRef
import net.welsara.skyreader.ui.theme.accentBlue
import net.welsara.skyreader.ui.theme.bg
import net.welsara.skyreader.ui.theme.ink
import net.welsara.skyreader.ui.theme.mono
import net.welsara.skyreader.ui.theme.cardSurface

@Composable
fun HomeScreen(
    recents: List<DocRef>,
    onOpen: () -> Unit,
    onOpenRecent: (DocRef) -> Unit,
    onRemoveRecent: (DocRef) -> Unit,
    onInfo: () -> Unit = {},
) {
    val context = LocalContext.current
    // Remembered per context, so the same click lambda is reused across recompositions and rebuilt
    // only when the context changes.
    val share = remember(context) {
        {
            try {
                val send = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_SUBJECT, "SkyReader — lettore PDF e Markdown")
                    putExtra(Intent.EXTRA_TEXT,
                        "Sto usando SkyReader, un'app gratuita di ORBITWORKS per leggere PDF e Markdown " +
                        "e convertire i PDF in Markdown. Scaricala dallo store: https://orbitworks.example/store\n\n" +
                        "Su https://orbitworks.example trovi anche gli altri progetti del laboratorio.")
                }
                // Launching a chooser rather than the intent itself makes the user pick the target
                // app each time; any exception from this block is caught and dropped, leaving the
                // screen unchanged.
                context.startActivity(Intent.createChooser(send, "Condividi SkyReader"))
            } catch (e: Exception) {}
        }
    }
    Scaffold(
        containerColor = bg,
        topBar = {
            SkyTopBar(
                eyebrow = "ORBITWORKS", title = "SkyReader",
                actions = {
                    IconButton(onClick = share, content = HomeScreenParts.shareIcon)
                    IconButton(onClick = onInfo, content = HomeScreenParts.infoIcon)
                },
            )
        },
    ) { pad ->
        LazyColumn(
            modifier = Modifier.padding(pad).fillMaxSize(),
            contentPadding = PaddingValues(horizontal = 20.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item { NavCard("Apri file", "PDF e Markdown dal telefono", Icons.Filled.FolderOpen, onOpen) }

            item(content = HomeScreenParts.recentsHeader)

            if (recents.isEmpty()) {
                item(content = HomeScreenParts.noRecentsCard)
            } else {
                // Rows are keyed by the URI string, so row state follows its document when the
                // list reorders; two recents with the same URI string would give duplicate keys,
                // which LazyColumn rejects.
                items(recents, key = { it.uri.toString() }) { d ->
                    Box(
                        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(6.dp))
                            .background(cardSurface).clickable { onOpenRecent(d) }
                            .padding(14.dp),
                    ) {
                        // The 36dp end padding keeps the text clear of the 32dp remove button
                        // aligned at the top end of the box.
                        Column(modifier = Modifier.padding(end = 36.dp)) {
                            // Any document that is not a PDF is labelled as Markdown.
                            Text(if (d.isPdf) "PDF" else "MARKDOWN",
                                color = accentBlue, fontFamily = mono, fontSize = 11.sp, letterSpacing = 1.5.sp,
                                modifier = Modifier.padding(bottom = 4.dp))
                            Text(d.name, color = ink, fontFamily = mono, fontSize = 14.sp, maxLines = 1)
                        }
                        // The button sits inside the clickable box but takes its own taps, so
                        // pressing it removes the entry without also opening it.
                        IconButton(
                            onClick = { onRemoveRecent(d) },
                            modifier = Modifier.align(Alignment.TopEnd).size(32.dp),
                            content = HomeScreenParts.removeIcon,
                        )
                    }
                }
            }
        }
    }
}
