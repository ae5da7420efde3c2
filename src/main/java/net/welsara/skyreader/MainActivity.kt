/*
 * Starts the Compose UI inside the app theme and hands App a document URI only when the activity
 * was launched by a view intent.
 */
package net.welsara.skyreader

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import net.welsara.skyreader.ui.App
import net.welsara.skyreader.ui.theme.WelsaraTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any other launch action, or a missing intent, gives null, so App gets no incoming
        // document.
        val incomingUri: Uri? =
            if (intent?.action == Intent.ACTION_VIEW) intent?.data else null

        setContent {
            WelsaraTheme {
                App(incomingUri = incomingUri)
            }
        }
    }
}
