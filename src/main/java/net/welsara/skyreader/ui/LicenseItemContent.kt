/*
 * Renders one entry of the open source license list as a clickable card. LicenseItemContent finds
 * the entry in ossLicenses by position and wraps LicenseCardContent in a SkyCardBox, whose click
 * passes the entry's URL to the caller's open function.
 */
package net.welsara.skyreader.ui

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.welsara.skyreader.ui.theme.accentBlue
import net.welsara.skyreader.ui.theme.ink
import net.welsara.skyreader.ui.theme.inkMute

/** List item for the open source license at [index]; a click hands its URL to [open]. */
@Composable
internal fun LazyItemScope.LicenseItemContent(
    context: Context,
    index: Int,
    open: (Context, String) -> Unit
) {
    // index is a position in ossLicenses, so it must lie within that list's range.
    val license = ossLicenses[index]
    SkyCardBox(
        modifier = Modifier.fillMaxWidth(),
        onClick = remember(context, license) { { open(context, license.url) } },
        content = { LicenseCardContent(license) }
    )
}

/** Name, owner and licence of one third-party part. */
@Composable
internal fun LicenseCardContent(license: OssLicense) {
    Column(modifier = Modifier.padding(16.dp)) {
        Text(license.name, style = MaterialTheme.typography.titleMedium, color = ink)
        Text(license.owner, style = MaterialTheme.typography.bodyMedium, color = inkMute)
        // The 4 dp top padding sets the license label apart from the owner line above it.
        Text(license.license, style = MaterialTheme.typography.labelMedium, color = accentBlue,
            modifier = Modifier.padding(top = 4.dp))
    }
}
