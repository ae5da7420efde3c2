/*
 * Shows a PDF offline as a vertical list of rendered page bitmaps, with pinch and double-tap zoom,
 * a night tint, text search and Markdown conversion. PdfScreen opens a PdfRenderer on a read-only
 * descriptor whenever the document URI changes. It hands that renderer, a shared Mutex and an LRU
 * bitmap cache to each PdfPage, which renders its page on the IO dispatcher under the mutex and
 * stores the result in the cache. Search, night and conversion state live in MutableState holders
 * created here and passed to the overlay and search panels, which read and write them. The reading
 * position is restored from Prefs on first composition and saved on dispose, and PageSlider
 * scrolls the same LazyListState.
 */
package net.welsara.skyreader.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.util.LruCache
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Surface
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import net.welsara.skyreader.data.DocRef
import net.welsara.skyreader.data.Prefs
import net.welsara.skyreader.reader.PdfTextIndex
import net.welsara.skyreader.ui.theme.bgDeep
import net.welsara.skyreader.ui.theme.bgElev
import net.welsara.skyreader.ui.theme.cardSurface
import net.welsara.skyreader.ui.theme.down
import net.welsara.skyreader.ui.theme.ink
import net.welsara.skyreader.ui.theme.lineSoft
import net.welsara.skyreader.ui.theme.nightDeep
import net.welsara.skyreader.ui.theme.nightElev
import net.welsara.skyreader.ui.theme.nightInk
import net.welsara.skyreader.ui.theme.nightLineSoft
import net.welsara.skyreader.ui.theme.nightSurface

/** Reader PDF: PdfRenderer (offline), pagine in colonna verticale con zoom/drag.
 *  In aggiunta: tema notte, ricerca testuale, conversione in Markdown. */
@Composable
fun PdfScreen(doc: DocRef, onConvert: (DocRef) -> Unit = {}, onBack: () -> Unit) {
    FullscreenEffect()
    val context = LocalContext.current
    // The holder object is kept alongside the delegated var because the overlay content and
    // PageSlider receive the MutableIntState itself and read it on their own.
    val pageCountState = remember { mutableIntStateOf(0) }
    var pageCount by pageCountState
    val errorState = remember { mutableStateOf<String?>(null) }
    var error by errorState
    var renderer by remember { mutableStateOf<PdfRenderer?>(null) }

    val renderMutex = remember { Mutex() }
    val cache = remember {
        // Capacity is a third of the maximum heap, in KB. A 256 MB heap gives 262144 / 3 = 87381
        // KB. One 1920x2715 ARGB_8888 page is 1920*2715*4 / 1024 = 20362 KB, so about four such
        // pages stay cached before the least recently used one is evicted.
        object : LruCache<Int, Bitmap>(((Runtime.getRuntime().maxMemory() / 1024L) / 3).toInt()) {
            // Dimensione in KB, come la capienza della cache.
            override fun sizeOf(key: Int, value: Bitmap): Int = value.byteCount / 1024
        }
    }

    DisposableEffect(doc.uri) {
        var pfd: ParcelFileDescriptor? = null
        try {
            // Any failure here, including a null descriptor, leaves renderer null and pageCount at
            // 0 and sets error, which replaces the spinner with ErrBox.
            pfd = context.contentResolver.openFileDescriptor(doc.uri, "r")
                ?: throw IllegalStateException("descrittore nullo")
            // A non-zero pageCount is what switches the body from the spinner to the page list.
            renderer = PdfRenderer(pfd); pageCount = renderer!!.pageCount
        } catch (e: Exception) { error = "Impossibile aprire il PDF: ${e.message ?: "errore sconosciuto"}" }
        // Order matters: the cached bitmaps are dropped first, then the renderer is closed, then
        // the descriptor it reads from. If opening failed, both are null and nothing is closed.
        // Both close under the render mutex, so a page still rendering finishes first.
        onDispose { cache.evictAll(); runBlocking { renderMutex.withLock { renderer?.close(); pfd?.close() } } }
    }

    var barsVisible by remember { mutableStateOf(true) }
    val nightState = remember { mutableStateOf(Prefs.isNight(context)) }
    var night by nightState
    val convertingState = remember { mutableStateOf(false) }
    val pendingMarkdownState = remember { mutableStateOf<String?>(null) }
    var pendingMarkdown by pendingMarkdownState
    val searchOpenState = remember { mutableStateOf(false) }
    var searchOpen by searchOpenState

    val queryState = remember { mutableStateOf("") }
    var query by queryState
    // Testo per pagina usato dalla ricerca; azzerato al cambio di documento.
    val pageTextsState = remember(doc.uri) { mutableStateOf<List<String>?>(null) }
    var pageTexts by pageTextsState
    val indexingState = remember { mutableStateOf(false) }

    // Ricerca sul testo indicizzato, solo da 2 caratteri in su.
    val hits = remember(query, pageTexts) {
        // The value is copied to a local so the delegated state can be smart-cast to non-null.
        val texts = pageTexts
        if (texts != null && query.length >= 2) PdfTextIndex.search(texts, query) else emptyList()
    }

    // Salvataggio del Markdown convertito (picker "Salva come").
    val saveMdLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("text/markdown")) { created ->
        val md = pendingMarkdown; pendingMarkdown = null
        if (created != null && md != null) {
            try {
                // use closes the stream even when write throws, and the catch below turns that
                // failure into a long toast.
                context.contentResolver.openOutputStream(created)?.use {
                    it.write(md.toByteArray(Charsets.UTF_8))
                }
                Toast.makeText(context, "Convertito in Markdown", Toast.LENGTH_SHORT).show()
                // Apri il Markdown come nuovo documento.
                onConvert(resolveDoc(context, created))
            } catch (e: Exception) {
                Toast.makeText(context, "Errore salvataggio: ${e.message}", Toast.LENGTH_LONG).show()
            }
        }
    }

    // scale stays within 1 to 4, and the offsets are reset to zero whenever the zoom returns to
    // about 1x.
    var scale by remember { mutableFloatStateOf(1f) }
    var offsetX by remember { mutableFloatStateOf(0f) }
    var offsetY by remember { mutableFloatStateOf(0f) }
    // Posizione di lettura ripristinata all'apertura e salvata all'uscita.
    val savedPosition = remember { Prefs.loadPosition(context, doc.uri) }
    val listState = rememberLazyListState(savedPosition.first, savedPosition.second)

    // Keyed on Unit, this saves once, when the screen leaves composition, using the list position
    // at that moment.
    DisposableEffect(Unit) { onDispose {
        Prefs.savePosition(context, doc.uri,
            listState.firstVisibleItemIndex, listState.firstVisibleItemScrollOffset)
    } }

    val scope = rememberCoroutineScope()
    // When search is open, back only closes it and clears the query, and a second back leaves the
    // screen.
    BackHandler { if (searchOpen) { searchOpen = false; query = "" } else onBack() }

    val bg = if (night) nightDeep else bgDeep
    val chromeInk = if (night) nightInk else ink

    BoxWithConstraints(modifier = Modifier.fillMaxSize().background(bg)) {
        // Pages render at 1.6 times the screen width, capped at 1920 px, and multiplying before
        // dividing keeps integer precision. A 1080 px screen gives 1728, while 1440 px gives 2304,
        // which is capped to 1920.
        val pageWidthPx = (constraints.maxWidth * 16 / 10).coerceAtMost(1920)

        Box(modifier = Modifier.fillMaxSize()
            .pointerInput(Unit) {
                detectTapGestures(
                    onTap = { barsVisible = !barsVisible },
                    onDoubleTap = {
                        // Doppio tocco: zoom x2, oppure ritorno a 1x.
                        if (scale > 1f) { scale = 1f; offsetX = 0f; offsetY = 0f }
                        else scale = 2f
                    })
            }
            .pointerInput(Unit) {
                detectTransformGestures { _, pan, zoom, _ ->
                    if (zoom > 1.001f || scale > 1.001f) {
                        scale = (scale * zoom).coerceIn(1f, 4f)
                        offsetX += pan.x; offsetY += pan.y
                        if (scale <= 1.001f) { offsetX = 0f; offsetY = 0f }
                    } else if (pan.y != 0f) {
                        // Senza zoom il trascinamento verticale scorre le pagine.
                        scope.launch { listState.scrollBy(-pan.y) }
                    }
                }
            }) {

            if (error == null && pageCount > 0) {
                LazyColumn(
                    state = listState,
                    modifier = Modifier.fillMaxSize().graphicsLayer {
                        // The whole column is scaled as one layer, so zooming reuses the existing
                        // bitmaps and does not re-render pages. Sharpness is fixed by pageWidthPx.
                        scaleX = scale; scaleY = scale
                        translationX = offsetX; translationY = offsetY
                    },
                    verticalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    // Keying items by page index keeps each PdfPage's remembered bitmap tied to
                    // its page while scrolling.
                    items(pageCount, key = { it }) { i ->
                        PdfPage(index = i, renderWidth = pageWidthPx, renderer = renderer,
                            mutex = renderMutex, cache = cache, dark = night)
                    }
                }
            } else if (error == null) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center), color = chromeInk)
            }
        }

        if (error != null) {
            Box(modifier = Modifier.fillMaxSize().padding(24.dp)) {
                // The !! is needed because a delegated state property cannot be smart-cast after
                // the null check.
                ErrBox(error!!)
            }
        }

        // Indicatore pagina corrente
        val current = (listState.firstVisibleItemIndex + 1).coerceAtMost(pageCount.coerceAtLeast(1))
        val pageLabel = if (pageCount > 0) "$current / $pageCount" else null

        ReaderOverlayBar(
            visible = barsVisible || searchOpen,
            eyebrow = "SKYREADER \u2014 PDF",
            title = doc.name,
            trailing = pageLabel,
            onBack = onBack, night = night,
            actions = {
                ReaderOverlayBarContent(
                    searchOpen = searchOpenState,
                    night = nightState, query = queryState,
                    pageTexts = pageTextsState, indexing = indexingState,
                    converting = convertingState, pendingMarkdown = pendingMarkdownState,
                    doc = doc, pageCount = pageCountState, error = errorState,
                    context = context, scope = scope, chromeInk = chromeInk,
                    saveMdLauncher = saveMdLauncher)(this)
            })

        // Risultati ricerca (pannello inferiore quando aperto).
        if (searchOpen) {
            Surface(modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth(),
                shape = RoundedCornerShape(topStart = 14.dp, topEnd = 14.dp),
                color = if (night) nightElev else bgElev,
                shadowElevation = 6.dp) {
                PdfScreenSearchContent(hits = hits, scope = scope, listState = listState,
                    night = nightState, query = queryState, indexing = indexingState,
                    searchOpen = searchOpenState)()
            }
        }

        // Scrubber pagina (barra di scorrimento rapido). Nascosto quando la
        // ricerca è aperta per non sovrapporsi al pannello risultati.
        if (!searchOpen && pageCount > 1) {
            AnimatedVisibility(
                visible = barsVisible,
                modifier = Modifier.align(Alignment.BottomCenter)) {
                PageSlider(night = night, current = current, scope = scope,
                    listState = listState, pageCount = pageCountState)
            }
        }
    }
}

@Composable
internal fun PdfPage(index: Int, renderWidth: Int, renderer: PdfRenderer?,
                    mutex: Mutex, cache: LruCache<Int, Bitmap>, dark: Boolean) {
    // The bitmap is seeded from the cache and re-seeded when the index or renderer changes, so a
    // page scrolled back into view shows its cached bitmap without re-rendering.
    var bmp by remember(index, renderer) { mutableStateOf(cache.get(index)) }
    LaunchedEffect(index, renderer, renderWidth) {
        // Rendering starts only when a renderer exists and no bitmap is held. An effect rerun
        // after a width change therefore keeps the bitmap it already has.
        if (renderer == null || bmp != null) return@LaunchedEffect
        val r = withContext(Dispatchers.IO) {
            // Il renderer consente una sola pagina aperta alla volta.
            mutex.withLock {
                try {
                    val page = renderer.openPage(index)
                    try {
                        // Height keeps the page's aspect ratio, with the multiplication done
                        // first. An A4 page of 595x842 points at width 1728 gives 1728*842/595 =
                        // 2445 px.
                        val height = renderWidth * page.height / page.width
                        Bitmap.createBitmap(renderWidth, height, Bitmap.Config.ARGB_8888).also {
                            // Filling the bitmap with white first gives the page an opaque paper
                            // background beneath the drawn content.
                            it.eraseColor(Color.WHITE)
                            page.render(it, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                        }
                    } finally {
                        // The page is closed in finally, even when rendering throws, because the
                        // renderer allows only one open page and the next openPage would otherwise
                        // fail.
                        page.close()
                    }
                } catch (_: Exception) {
                    // A failed page becomes null and stays as a placeholder. The effect does not
                    // retry until its keys change.
                    null
                }
            }
        }
        // This runs back on the effect's coroutine after withContext returns, so the cache and the
        // state are updated outside the IO dispatcher.
        if (r != null) { cache.put(index, r); bmp = r }
    }
    val current = bmp
    if (current != null) {
        Image(bitmap = current.asImageBitmap(),
            contentDescription = "Pagina ${index + 1}",
            modifier = Modifier.fillMaxWidth()
                .aspectRatio(current.width.toFloat() / current.height)
                .graphicsLayer { if (dark) alpha = 0.88f },
            contentScale = ContentScale.FillWidth)
    } else {
        // The placeholder uses a 1:√2 width-to-height box, the A-series paper shape, so unrendered
        // pages occupy roughly page-sized space while scrolling.
        Box(modifier = Modifier.fillMaxWidth().aspectRatio(1f / 1.4142f)
            .background(if (dark) nightSurface else cardSurface))
    }
}

/** Scorrimento rapido tra le pagine: il cursore parte dalla pagina corrente (1-based). */
@Composable
internal fun PageSlider(night: Boolean, current: Int, scope: CoroutineScope,
                        listState: LazyListState, pageCount: MutableIntState) {
    Surface(modifier = Modifier.fillMaxWidth(), color = if (night) nightElev else bgElev) {
        // The slider works in 0-based page indices: current is 1-based, so page 1 sits at 0.
        Slider(value = (current - 1).toFloat(),
            onValueChange = { value -> scope.launch { scrollToPage(listState, value, pageCount) } },
            valueRange = 0f..(pageCount.intValue - 1).toFloat(),
            modifier = Modifier.navigationBarsPadding().padding(horizontal = 20.dp),
            colors = SliderDefaults.colors(thumbColor = down, activeTrackColor = down,
                inactiveTrackColor = if (night) nightLineSoft else lineSoft))
    }
}
