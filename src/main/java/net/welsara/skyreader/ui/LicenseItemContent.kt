package net.welsara.skyreader.ui

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

/** List item for the open source license at [index]; a click hands its URL to [open]. */
@Composable
internal fun LazyItemScope.LicenseItemContent(
    context: Context,
    index: Int,
    open: (Context, String) -> Unit
) {
    // index must be a valid position in ossLicenses.
    val license = ossLicenses[index]
    // The click lambda is remembered per context and license, so it is recreated only when either
    // changes, not on every recomposition.
    SkyCardBox(
        modifier = Modifier.fillMaxWidth(),
        onClick = remember(context, license) { { open(context, license.url) } },
        cardContent = { LicenseCardContent(license) }
    )
}
