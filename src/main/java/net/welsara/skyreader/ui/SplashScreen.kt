/*
 * Draws a full-screen splash with a logo, titles, a tagline, a tappable web link and a pulsing
 * hint row, and turns a leftward swipe into a call to onDone. Drag deltas flow from the outer
 * Box's gesture detector into one Animatable, and the inner Column reads that Animatable only at
 * draw time to shift itself sideways. When the finger lifts, the code compares the offset with a
 * pixel threshold and either animates the content off screen and then calls onDone, or springs it
 * back to zero.
 */
package net.welsara.skyreader.ui

import android.content.Intent
import android.net.Uri
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch
import net.welsara.skyreader.R
import net.welsara.skyreader.ui.theme.bg
import net.welsara.skyreader.ui.theme.down
import net.welsara.skyreader.ui.theme.ink
import net.welsara.skyreader.ui.theme.inkMute
import net.welsara.skyreader.ui.theme.inkSoft
import net.welsara.skyreader.ui.theme.inter
import net.welsara.skyreader.ui.theme.mono
import net.welsara.skyreader.ui.theme.spaceGrotesk

/**
 * Local alias for the theme colour down, used for the accent bar, the link text and the hint
 * arrow.
 */
private val Terracotta = down

/**
 * Splash screen: centered brand mark and a terracotta animated "swipe left to start" hint.
 * A leftward drag past a threshold slides the splash off and calls onDone();
 * the swipe follows the finger 1:1.
 */
@Composable
fun SplashScreen(onDone: () -> Unit) {
    val context = LocalContext.current
    val density = LocalDensity.current
    val scope = rememberCoroutineScope()

    // Horizontal content offset in pixels, zero at rest and kept at or below zero while dragging,
    // so the content can only move left.
    val offsetX = remember { Animatable(0f) }
    // The 110 dp threshold is converted once per composition with the current density; at density
    // 2.75 it is 302.5 px.
    val threshold = with(density) { 110.dp.toPx() }

    // Pulsing arrowhead
    val infiniteTransition = rememberInfiniteTransition(label = "pulse")
    // Arrow opacity runs from 0.35 to 1 over 900 ms and back again, so one full pulse takes 1.8 s.
    val arrowAlpha by infiniteTransition.animateFloat(
        initialValue = 0.35f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(900), RepeatMode.Reverse),
        label = "pulseA"
    )

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(bg)
            .pointerInput(Unit) {
                // The detector sits on the outer Box, which never moves, so the touch area stays
                // full-screen while the visible Column slides. With pointerInput(Unit) it is
                // installed once and never restarted.
                detectHorizontalDragGestures(
                    onHorizontalDrag = { change, dx ->
                        change.consume()
                        scope.launch { offsetX.snapTo((offsetX.value + dx).coerceAtMost(0f)) }
                    },
                    onDragEnd = {
                        scope.launch {
                            // With a 302.5 px threshold, releasing at -320 px slides the content
                            // off and releasing at -200 px springs it back.
                            if (offsetX.value < -threshold) {
                                // The target is the Box's own width in pixels, so the content ends
                                // fully off the left edge. animateTo suspends until the 220 ms
                                // slide finishes, which means onDone runs only afterwards.
                                offsetX.animateTo(-size.width.toFloat(), tween(220))
                                onDone()
                            } else {
                                // A drag that was too short returns the content to its resting
                                // place.
                                offsetX.animateTo(0f, tween(200))
                            }
                        }
                    },
                    onDragCancel = {
                        scope.launch { offsetX.animateTo(0f, tween(200)) }
                    },
                )
            },
        contentAlignment = Alignment.TopStart
    ) {
        // The translation is applied in graphicsLayer, so it moves only the drawing and not the
        // layout. Because the offset is read inside the lambda, each drag frame triggers a redraw
        // rather than a recomposition.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer { translationX = offsetX.value }
                .padding(horizontal = 32.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // This weight and the 1.2 weight further down share the leftover height in the ratio 1
            // to 1.2, so the block sits slightly above the vertical centre.
            Spacer(Modifier.weight(1f))

            // Logo
            Image(
                painter = painterResource(R.drawable.logo_welsara),
                contentDescription = "Logo EXAMPLECO",
                modifier = Modifier.size(118.dp),
                contentScale = ContentScale.Fit
            )

            Spacer(Modifier.height(28.dp))

            // Brand prefix
            Text(
                text = "E X A M P L E C O",
                color = inkMute,
                fontFamily = mono,
                fontSize = 12.sp,
                letterSpacing = 4.sp
            )

            Spacer(Modifier.height(6.dp))

            Text(
                text = "SkyReader",
                color = ink,
                fontFamily = spaceGrotesk,
                fontSize = 42.sp,
                fontWeight = FontWeight.Bold
            )

            Spacer(Modifier.height(14.dp))

            Box(Modifier.width(44.dp).height(3.dp).background(Terracotta))

            Spacer(Modifier.height(18.dp))

            Text(
                text = "Converte i tuoi PDF in Markdown\nper una lettura più pulita e leggibile.",
                color = inkSoft,
                fontFamily = inter,
                fontSize = 15.sp,
                textAlign = TextAlign.Center,
                lineHeight = 22.sp
            )

            Spacer(Modifier.height(26.dp))

            // Only the trailing domain text gets the accent colour and bold weight. The leading
            // words take the Text's own inkMute colour.
            val linkText = buildAnnotatedString {
                append("Scopri tutti i nostri progetti su ")
                withStyle(SpanStyle(color = Terracotta, fontWeight = FontWeight.Bold)) {
                    append("exampleco.example")
                }
            }

            Text(
                text = linkText,
                color = inkMute,
                fontFamily = inter,
                fontSize = 13.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier.clickable {
                    // If starting the activity throws anything, for example because no app can
                    // open web links, the exception is discarded and the tap does nothing.
                    try {
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://exampleco.example")))
                    } catch (_: Exception) {}
                }
            )

            Spacer(Modifier.weight(1.2f))

            // "Scorri a sinistra per iniziare" — animated terracotta swipe hint
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // This is the only element driven by the infinite transition, and its opacity is
                // applied in its own graphicsLayer.
                Text(
                    text = "←",
                    color = Terracotta,
                    fontFamily = mono,
                    fontSize = 16.sp,
                    modifier = Modifier.graphicsLayer { alpha = arrowAlpha }
                )

                Spacer(Modifier.width(10.dp))

                Text(
                    text = "SCORRI A SINISTRA PER INIZIARE",
                    color = inkMute,
                    fontFamily = mono,
                    fontSize = 11.sp,
                    letterSpacing = 2.sp
                )
            }

            // A fixed bottom margin keeps the hint row 42 dp above the bottom edge, whatever the
            // screen height.
            Spacer(Modifier.height(42.dp))
        }
    }
}
