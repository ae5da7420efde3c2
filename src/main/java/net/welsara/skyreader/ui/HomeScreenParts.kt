/*
 * Holds ready-made Compose content for the home screen as lambda values: share, info and remove
 * icons in the muted ink tint, a header for the recent-files section, and a card shown when that
 * section is empty. The lambdas with a LazyItemScope receiver can be passed directly as item
 * content in a lazy list. noRecentsCard wraps noRecentsText as SkyCard's ColumnScope content.
 */
package net.welsara.skyreader.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.welsara.skyreader.ui.theme.inkMute

/**
 * Each val in an object is initialised once, so every caller reuses the same lambda instance
 * instead of building a new one on each recomposition.
 */
internal object HomeScreenParts {

    /**
     * contentDescription is the label that accessibility services read aloud, so it is written in
     * Italian like the visible strings.
     */
    internal val shareIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Share,
            contentDescription = "Condividi SkyReader",
            tint = inkMute
        )
    }

    internal val infoIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.Info,
            contentDescription = "Info e note legali",
            tint = inkMute
        )
    }

    /**
     * The 8dp Spacer sits in the same list item as the header, adding a gap above the section
     * without a separate list item.
     */
    internal val recentsHeader: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(8.dp))
        SectionHeader(eyebrow = "Libreria", title = "Recenti")
    }

    /**
     * Empty-state message for the recent-files list, drawn in muted ink inside [noRecentsCard].
     */
    internal val noRecentsText: @Composable ColumnScope.() -> Unit = {
        Text(
            text = "Nessun file recente. Apri un PDF o un .md e lo ritroverai qui.",
            color = inkMute,
            style = MaterialTheme.typography.bodyMedium
        )
    }

    /**
     * Shows [noRecentsText] in a full-width card.
     */
    internal val noRecentsCard: @Composable LazyItemScope.() -> Unit = {
        SkyCard(
            modifier = Modifier.fillMaxWidth(),
            content = noRecentsText
        )
    }

    /**
     * The close glyph carries the "Rimuovi" label, so screen readers announce a removal rather
     * than a dismissal.
     */
    internal val removeIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = "Rimuovi",
            tint = inkMute
        )
    }
}
