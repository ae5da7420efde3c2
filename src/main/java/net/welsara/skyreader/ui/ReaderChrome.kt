/*
 * Supplies the reader's screen chrome in Compose: an effect that hides the system bars while it
 * stays in composition, and a top bar that overlays the page. The bar fades and slides in or out
 * as the caller's `visible` flag changes. It takes night or day colours from the theme and shows a
 * back button, an eyebrow and title pair, optional trailing text and caller actions. The two
 * pieces share no state.
 */
package net.welsara.skyreader.ui

import android.app.Activity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import net.welsara.skyreader.ui.theme.bg
import net.welsara.skyreader.ui.theme.ink
import net.welsara.skyreader.ui.theme.inkMute
import net.welsara.skyreader.ui.theme.nightElev
import net.welsara.skyreader.ui.theme.nightInk
import net.welsara.skyreader.ui.theme.nightInkMute

/**
 * Fullscreen reader: hide status/navigation bars while a document is open.
 *
 * The bars are restored on `onDispose`, which fires whenever this
 * composable leaves the composition.
 */
@Composable
fun FullscreenEffect() {
    val view = LocalView.current
    // Keyed on Unit, so the bars are hidden once each time this enters composition, not on every
    // recomposition, and each hide is paired with one show in onDispose.
    DisposableEffect(Unit) {
        val window =
            (view.context as Activity).window
        val insets = WindowCompat.getInsetsController(window, view)
        insets.hide(WindowInsetsCompat.Type.systemBars())
        // An edge swipe shows the bars only temporarily, and they hide again without the
        // controller being called again.
        insets.systemBarsBehavior =
            WindowInsetsControllerCompat
                .BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        onDispose {
            insets.show(WindowInsetsCompat.Type.systemBars())
        }
    }
}

/**
 * Must be called inside a Box, since it aligns itself to the top centre through BoxScope.
 */
@Composable
fun BoxScope.ReaderOverlayBar(
    visible: Boolean,
    eyebrow: String,
    title: String,
    trailing: String? = null,
    onBack: () -> Unit,
    night: Boolean = false,
    actions: @Composable RowScope.() -> Unit = {},
) {
    // Alpha close to 1 keeps the bar nearly opaque, so the page behind shows only faintly.
    val barBg =
        if (night) {
            nightElev.copy(alpha = 0.97f)
        } else {
            bg.copy(alpha = 0.96f)
        }
    val textInk = if (night) nightInk else ink
    val textMute = if (night) nightInkMute else inkMute
    // Offsets of -it equal the bar's full height, so it enters from entirely above the top edge
    // and leaves the same way.
    AnimatedVisibility(
        visible = visible,
        modifier = Modifier.align(Alignment.TopCenter),
        enter =
            fadeIn() +
                slideInVertically(
                    initialOffsetY = { -it },
                ),
        exit =
            fadeOut() +
                slideOutVertically(
                    targetOffsetY = { -it },
                ),
    ) {
        Surface(
            color = barBg,
            shadowElevation = 2.dp,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = onBack) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = "Indietro",
                        tint = textInk,
                    )
                }
                // weight(1f) gives this column all width left over by the other row items, pushing
                // the trailing text and actions to the right edge.
                Column(modifier = Modifier.weight(1f)) {
                    Text(text = eyebrow, color = textMute)
                    Text(text = title, color = textInk)
                }
                // Only null omits the text; an empty string still adds an empty Text.
                if (trailing != null) {
                    Text(text = trailing, color = textMute)
                }
                // Actions run in the RowScope, so they are placed last, at the far right.
                actions()
            }
        }
    }
}
