package net.welsara.skyreader.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import net.welsara.skyreader.ui.theme.bg

/** Privacy, note legali e licenze open source; ogni licenza apre la sua pagina. */
@Composable
fun InfoScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    BackHandler(onBack = onBack)
    Scaffold(
        containerColor = bg,
        topBar = {
            SkyTopBar(
                eyebrow = "SkyReader", title = "Info e note legali",
                navigationIcon = { IconButton(onClick = onBack, content = InfoScreenParts.backIcon) },
            )
        },
    ) { pad ->
        LazyColumn(
            modifier = Modifier.padding(pad).fillMaxSize(),
            contentPadding = PaddingValues(horizontal = 20.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item(content = InfoScreenParts.privacyHeader)
            item(content = InfoScreenParts.legalHeader)
            item(content = InfoScreenParts.openSourceHeader)
            items(ossLicenses.size) { i -> LicenseItemContent(context, i, ::openUrl) }
            item(content = InfoScreenParts.licensesFootnote)
        }
    }
}

private fun openUrl(context: Context, url: String) {
    // As on the splash, a device with no browser makes the tap do nothing.
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    } catch (_: Exception) {}
}
