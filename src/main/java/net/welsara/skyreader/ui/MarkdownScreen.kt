/*
 * Shows a Markdown document from a content URI as a zoomable list of styled blocks, with search, a
 * heading index, night mode and an in-place editor. MarkdownScreen reads the whole file on the IO
 * dispatcher and parses it with parseMarkdown. It renders each MdBlock through MdBlockView, which
 * builds styled text with inlineMd and then adds search spans with withHighlights. Search compares
 * blockPlainText of every block with the query, and the resulting block indices scroll the same
 * LazyListState that the heading index uses. Saving writes back to the opened URI and falls back
 * to a Save-As picker; either path reparses the saved text so the view matches it. The scroll
 * position is read from Prefs once at start and stored when the screen leaves composition.
 */
package net.welsara.skyreader.ui

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.welsara.skyreader.data.DocRef
import net.welsara.skyreader.data.Prefs
import net.welsara.skyreader.reader.MdBlock
import net.welsara.skyreader.reader.lowercaseByChar
import net.welsara.skyreader.reader.parseMarkdown
import net.welsara.skyreader.ui.theme.accentAmber
import net.welsara.skyreader.ui.theme.accentBlue
import net.welsara.skyreader.ui.theme.bg
import net.welsara.skyreader.ui.theme.bgDeep
import net.welsara.skyreader.ui.theme.bgElev
import net.welsara.skyreader.ui.theme.cardSurface
import net.welsara.skyreader.ui.theme.down
import net.welsara.skyreader.ui.theme.ink
import net.welsara.skyreader.ui.theme.inkMute
import net.welsara.skyreader.ui.theme.inkSoft
import net.welsara.skyreader.ui.theme.inter
import net.welsara.skyreader.ui.theme.lineSoft
import net.welsara.skyreader.ui.theme.mono
import net.welsara.skyreader.ui.theme.nightBg
import net.welsara.skyreader.ui.theme.nightDeep
import net.welsara.skyreader.ui.theme.nightElev
import net.welsara.skyreader.ui.theme.nightInk
import net.welsara.skyreader.ui.theme.nightInkMute
import net.welsara.skyreader.ui.theme.nightInkSoft
import net.welsara.skyreader.ui.theme.nightLineSoft
import net.welsara.skyreader.ui.theme.nightSurface
import net.welsara.skyreader.ui.theme.spaceGrotesk

/**
 * The arguments are positional, so their order must follow MdPalette's constructor; MdBlockView
 * reads them back as bg, ink, soft, mute, elev, deep, surface and lineSoft.
 */
val DayPalette = MdPalette(bg, ink, inkSoft, inkMute, bgElev, bgDeep, cardSurface, lineSoft)

val NightPalette = MdPalette(nightBg, nightInk, nightInkSoft, nightInkMute, nightElev, nightDeep, nightSurface, nightLineSoft)

/**
 * The alternatives are tried left to right at each position: inline code, bold, italic,
 * strikethrough, then link. Bold comes before italic, so "**x**" becomes one bold match and not an
 * italic one. A span's body may not contain its own delimiter character, and a link's target in
 * parentheses may be empty.
 */
private val inlineRegex = Regex("""(`[^`]+`)|(\*\*[^*]+\*\*)|(\*[^*]+\*)|(~~[^~]+~~)|(\[[^\]]+\]\([^)]*\))""")

/**
 * All screen state lives in remembered vars here, and the body below switches between error,
 * loading, editor and reader views based on them.
 */
@Composable
fun MarkdownScreen(doc: DocRef, onBack: () -> Unit) {
    FullscreenEffect()
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()

    // The raw text of the file; it seeds the editor and is the baseline that decides whether
    // leaving the editor shows the discard toast.
    var source by remember { mutableStateOf<String?>(null) }
    // Null means still loading, and the spinner is shown until the parse finishes.
    var blocks by remember { mutableStateOf<List<MdBlock>?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    // A multiplier applied to every font size and line height in MdBlockView; pinching changes it
    // and a double tap resets it to 1.
    var scale by remember { mutableFloatStateOf(1f) }
    var chromeVisible by remember { mutableStateOf(true) }
    var night by remember { mutableStateOf(Prefs.isNight(ctx)) }
    var editing by remember { mutableStateOf(false) }
    // The editor works on this copy, so source and blocks stay unchanged until a save succeeds.
    var editText by remember { mutableStateOf("") }
    var searchOpen by remember { mutableStateOf(false) }
    var query by remember { mutableStateOf("") }
    var showToc by remember { mutableStateOf(false) }

    val pal = if (night) NightPalette else DayPalette

    // A pair of (item index, pixel offset), remembered so Prefs is read only once and later
    // recompositions don't reset the list.
    val startPosition = remember { Prefs.loadPosition(ctx, doc.uri) }
    val listState = rememberLazyListState(startPosition.first, startPosition.second)
    // Keyed on Unit, so the position is written only when the screen leaves composition, not on
    // every scroll.
    DisposableEffect(Unit) { onDispose { Prefs.savePosition(ctx, doc.uri, listState.firstVisibleItemIndex, listState.firstVisibleItemScrollOffset) } }

    // Keyed on the URI, so the file is read again only when a different document is shown. A null
    // stream from the resolver is turned into an exception, which ends up as the error message.
    LaunchedEffect(doc.uri) {
        withContext(Dispatchers.IO) {
            try {
                val text = ctx.contentResolver.openInputStream(doc.uri)?.use { it.readBytes().toString(Charsets.UTF_8) }
                    ?: throw IllegalStateException("stream nullo")
                source = text
                blocks = parseMarkdown(text)
            } catch (e: Exception) {
                // Some exceptions carry no message, so their toString is shown instead.
                error = e.message ?: e.toString()
            }
        }
    }

    // Copied into a local val because a delegated var can't be smart-cast; the checks below need a
    // non-null List.
    val list = blocks

    // Keyed on query, so every new query starts with a fresh counter at 0.
    val matchPos = remember(query) { mutableIntStateOf(0) }
    // Holds the indices of blocks that contain the query ignoring case, not one entry per
    // occurrence. For example, "ab" found in blocks 0 and 3 gives [0, 3]. Queries shorter than two
    // characters, or a document still loading, give an empty list.
    val matches = remember(query, blocks) {
        val b = blocks
        if (query.length < 2 || b == null) emptyList<Int>()
        else buildList { b.forEachIndexed { i, blk -> if (blockPlainText(blk).contains(query, true)) add(i) } }
    }

    // Scrolls to the current match whenever the position or the match list changes. coerceIn
    // guards against a stale position after the list shrinks: position 4 with three matches
    // scrolls to matches[2].
    LaunchedEffect(matchPos.intValue, matches) {
        if (matches.isNotEmpty()) listState.animateScrollToItem(matches[matchPos.intValue.coerceIn(matches.indices)])
    }

    // A cancelled picker returns a null uri, and then nothing is written. The file gets the text
    // of editText as it stands when the result arrives, and success runs the same state updates as
    // saveEdits.
    val saveAs = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("text/markdown")) { uri ->
        if (uri != null) scope.launch(Dispatchers.IO) {
            try {
                val stream = ctx.contentResolver.openOutputStream(uri) ?: throw IllegalStateException("stream nullo")
                stream.use { it.write(editText.toByteArray(Charsets.UTF_8)) }
                withContext(Dispatchers.Main) {
                    source = editText; blocks = parseMarkdown(editText); editing = false
                    Toast.makeText(ctx, "Salvato", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { Toast.makeText(ctx, e.message ?: e.toString(), Toast.LENGTH_SHORT).show() }
            }
        }
    }

    // Writes over the opened document; if that fails, asks for a new destination via Save-As.
    fun saveEdits() {
        // Mode "wt" truncates the file, so shorter text leaves no tail of the old content. Any
        // exception here, including a provider that refuses writes, leads to the Save-As picker
        // with the document's name suggested.
        scope.launch(Dispatchers.IO) {
            try {
                val stream = ctx.contentResolver.openOutputStream(doc.uri, "wt") ?: throw IllegalStateException("stream nullo")
                stream.use { it.write(editText.toByteArray(Charsets.UTF_8)) }
                // Source and blocks are updated together so the reader shows what was saved and
                // the next edit starts from it.
                withContext(Dispatchers.Main) {
                    source = editText; blocks = parseMarkdown(editText); editing = false
                    Toast.makeText(ctx, "Salvato", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(ctx, "Salva come\u2026", Toast.LENGTH_SHORT).show()
                    saveAs.launch(doc.name)
                }
            }
        }
    }

    // Back closes the innermost layer first: editor, then search, then the heading index, and only
    // then leaves the screen. A discarded editText is kept, but the edit button reseeds it from
    // source.
    BackHandler {
        when { editing -> { if (editText != source) Toast.makeText(ctx, "Modifiche scartate", Toast.LENGTH_SHORT).show(); editing = false }
            searchOpen -> { searchOpen = false; query = "" }
            showToc -> showToc = false
            else -> onBack() }
    }

    // Both gesture handlers are keyed on editing, so they restart when the mode changes; in the
    // editor they install nothing and leave touches to the text field.
    Box(Modifier.fillMaxSize().background(pal.bg)
        .pointerInput(editing) { if (!editing) detectTapGestures(onTap = { chromeVisible = !chromeVisible }, onDoubleTap = { scale = 1f }) }
        .pointerInput(editing) {
            // Events with one pointer are not consumed, so the list still scrolls with one finger.
            // Consuming the changes during a pinch stops the list from scrolling at the same time.
            // For example, fingers that move from 100 to 150 px apart give a zoom of 1.5, so a
            // scale of 1 becomes 1.5 and the bar shows 150%.
            if (!editing) awaitEachGesture {
                // Pinch with two or more pointers scales the text.
                do {
                    val event = awaitPointerEvent()
                    if (event.changes.size > 1) {
                        val zoom = event.calculateZoom()
                        if (zoom != 1f) { scale *= zoom; event.changes.forEach { it.consume() } }
                    }
                } while (event.changes.any { it.pressed })
            }
        }) {

        val errorMsg = error
        // The order decides priority: an error replaces everything, and loading hides the editor
        // and the list.
        when {
            errorMsg != null -> Box(Modifier.fillMaxSize().padding(24.dp)) { ErrBox(errorMsg) }
            list == null -> CircularProgressIndicator(Modifier.align(Alignment.Center), color = pal.ink)
            editing -> {
                // The 58dp top padding keeps the text below the overlay bar, and imePadding keeps
                // the cursor area above the keyboard.
                BasicTextField(value = editText, onValueChange = { editText = it }, modifier = Modifier.fillMaxSize()
                    .statusBarsPadding().padding(start = 16.dp, end = 16.dp, top = 58.dp)
                    .verticalScroll(rememberScrollState()).imePadding().navigationBarsPadding(),
                    textStyle = TextStyle(color = pal.ink, fontSize = 14.sp, fontFamily = mono, lineHeight = 21.sp),
                    cursorBrush = SolidColor(down))
            }
            else -> {
                // The top and bottom padding leave room for the overlay bar and the search bar.
                // Items are one-to-one with blocks, so block indices from search and the index are
                // also item indices.
                LazyColumn(Modifier.fillMaxSize(), listState,
                    PaddingValues(start = 20.dp, end = 20.dp, top = 56.dp, bottom = 80.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    // Passing the query makes every block highlight its matches, and a one-letter
                    // query already highlights.
                    itemsIndexed(list) { _, block -> MdBlockView(block, scale, pal, query) }
                }
            }
        }

        // The bar stays visible while editing or searching, even if a tap has hidden the chrome.
        // The zoom label is dropped in the editor, and its back arrow leaves the editor without
        // the discard toast.
        ReaderOverlayBar(chromeVisible || editing || searchOpen, "SKYREADER — MARKDOWN", doc.name,
            if (editing) null else "${(scale * 100).toInt()}%", { if (editing) editing = false else onBack() }, night) {
            val ic = if (night) nightInk else ink
            if (editing) {
                IconButton(onClick = { saveEdits() }) { Icon(Icons.Filled.Check, contentDescription = null, tint = down) }
                // Leaves the editor without saving, and shows a toast only if the text differs
                // from source.
                IconButton(onClick = { if (editText != source) Toast.makeText(ctx, "Modifiche scartate", Toast.LENGTH_SHORT).show(); editing = false }) { Icon(Icons.Filled.Close, contentDescription = null, tint = ic) }
            } else {
                // Closing search also clears the query, which empties the match list and removes
                // the highlights.
                IconButton(onClick = { searchOpen = !searchOpen; if (!searchOpen) query = "" }) { Icon(if (searchOpen) Icons.Filled.Close else Icons.Filled.Search, contentDescription = null, tint = ic) }
                IconButton(onClick = { showToc = true }) { Icon(Icons.Filled.Menu, contentDescription = null, tint = ic) }
                // The new mode is written to Prefs at once, so the next screen starts with it.
                IconButton(onClick = { night = !night; Prefs.setNight(ctx, night) }) { Text(if (night) "\u2600" else "\u263E", color = ic) }
                // Enabled only once the file has loaded. It closes the index and search so neither
                // covers the editor.
                IconButton(onClick = { editText = source ?: ""; editing = true; showToc = false; searchOpen = false }, enabled = source != null) { Icon(Icons.Filled.Edit, contentDescription = null, tint = ic) }
            }
        }

        // The counter is blank below two characters, "0/0" with no match, and 1-based otherwise.
        // Previous wraps: with three matches, position 0 becomes (0 - 1 + 3) % 3 = 2. Next wraps
        // from 2 back to 0.
        if (searchOpen && !editing) SearchBar(query, { query = it; matchPos.intValue = 0 },
            if (query.length >= 2) "${if (matches.isEmpty()) 0 else matchPos.intValue + 1}/${matches.size}" else "",
            { if (matches.isNotEmpty()) matchPos.intValue = (matchPos.intValue - 1 + matches.size) % matches.size },
            { if (matches.isNotEmpty()) matchPos.intValue = (matchPos.intValue + 1) % matches.size },
            { searchOpen = false; query = "" }, pal, Modifier.align(Alignment.BottomCenter))

        if (showToc && list != null) {
            // Each heading keeps its block index, which is also its item index in the reader list.
            val headings = list.mapIndexedNotNull { i, b -> if (b is MdBlock.Heading) Triple(i, b.level, b.text) else null }
            // The dimmed layer catches taps outside the sheet and closes the index.
            Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.35f)).pointerInput(Unit) { detectTapGestures { showToc = false } })
            // The height is capped at 420dp, so a long index scrolls inside the sheet.
            Surface(Modifier.align(Alignment.BottomCenter).fillMaxWidth().heightIn(max = 420.dp), shape = RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp), color = pal.surface, shadowElevation = 8.dp) {
                Column(Modifier.padding(vertical = 10.dp).navigationBarsPadding()) {
                    Text("INDICE", Modifier.padding(horizontal = 20.dp, vertical = 6.dp), color = pal.mute, style = MaterialTheme.typography.labelSmall)
                    if (headings.isEmpty()) Text("Nessun titolo nel documento", Modifier.padding(20.dp), color = pal.mute, fontSize = 14.sp, fontFamily = inter)
                    else LazyColumn {
                        // Each level below 1 adds 14dp of indent: a level 3 heading starts at 20 +
                        // 2 × 14 = 48dp. Levels 1 and 2 get larger, heavier text. A tap closes the
                        // sheet and animates the shared list to the heading.
                        itemsIndexed(headings) { _, (idx, level, text) ->
                            Text(text, Modifier.fillMaxWidth().clickable { showToc = false; scope.launch { listState.animateScrollToItem(idx) } }
                                .padding(start = (20 + (level - 1) * 14).dp, end = 20.dp, top = 11.dp, bottom = 11.dp),
                                color = if (level <= 2) pal.ink else pal.soft, fontSize = if (level <= 2) 15.sp else 14.sp,
                                fontWeight = if (level <= 2) FontWeight.SemiBold else FontWeight.Normal, fontFamily = inter, maxLines = 2)
                            HorizontalDivider(color = pal.lineSoft)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Holds no state of its own: the query, the counter text and the actions all come from the caller.
 */
@Composable
private fun SearchBar(
    query: String, onQuery: (String) -> Unit, info: String,
    onPrev: () -> Unit, onNext: () -> Unit, onClose: () -> Unit,
    pal: MdPalette, modifier: Modifier = Modifier
) {
    Surface(modifier.fillMaxWidth(), color = pal.elev, shadowElevation = 6.dp) {
        Row(Modifier.padding(horizontal = 10.dp, vertical = 6.dp).imePadding().navigationBarsPadding(), verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Filled.Search, contentDescription = null, modifier = Modifier.padding(end = 8.dp), tint = pal.mute)
            Box(Modifier.weight(1f)) {
                // The hint is drawn in the same Box beneath the field and shows only while the
                // query is empty.
                if (query.isEmpty()) Text("Cerca nel documento\u2026", color = pal.mute, fontSize = 15.sp, fontFamily = inter)
                BasicTextField(query, onQuery, Modifier.fillMaxWidth(),
                    textStyle = TextStyle(color = pal.ink, fontSize = 15.sp, fontFamily = inter),
                    singleLine = true, cursorBrush = SolidColor(down))
            }
            if (info.isNotEmpty()) Text(info, color = pal.mute, fontSize = 12.sp, fontFamily = mono)
            IconButton(onClick = onPrev) { Icon(Icons.Filled.KeyboardArrowUp, contentDescription = null, tint = pal.ink) }
            IconButton(onClick = onNext) { Icon(Icons.Filled.KeyboardArrowDown, contentDescription = null, tint = pal.ink) }
            IconButton(onClick = onClose) { Icon(Icons.Filled.Close, contentDescription = null, tint = pal.ink) }
        }
    }
}

/**
 * Flattens a block to the text that search tests. Table rows and cells are joined with spaces, and
 * a rule yields "", which never contains a query of two or more characters. As an expression, this
 * when must cover every MdBlock subtype, so adding a subtype fails to compile here until a branch
 * is added.
 */
fun blockPlainText(block: MdBlock): String = when (block) {
    is MdBlock.Heading -> block.text
    is MdBlock.Paragraph -> block.text
    is MdBlock.Bullet -> block.text
    is MdBlock.Numbered -> block.text
    is MdBlock.Quote -> block.text
    is MdBlock.Code -> block.code
    is MdBlock.Table -> block.rows.joinToString(" ") { it.joinToString(" ") }
    MdBlock.Rule -> ""
}

/**
 * Lowercasing both sides a character at a time makes the search case-insensitive and keeps the
 * offsets of the lowercased copy valid in the text. Highlights never overlap because each
 * search restarts after the previous match: "aaaa" with "aa" gets two spans, at 0 and 2. A blank
 * query returns the receiver unchanged, but a one-letter query still highlights even though the
 * match list needs two letters.
 */
fun AnnotatedString.withHighlights(query: String?, bg: Color): AnnotatedString {
    // The text searched is the receiver's, already stripped of markers by inlineMd, so the spans
    // land on the characters actually shown.
    if (query.isNullOrBlank()) return this; val plain = text.lowercaseByChar(); val q = query.lowercaseByChar()
    var start = plain.indexOf(q); if (start < 0) return this
    // The receiver is appended first, which keeps its own styles and lets the match offsets apply
    // to the builder unchanged.
    return buildAnnotatedString { append(this@withHighlights)
        while (start >= 0) { addStyle(SpanStyle(background = bg), start, start + q.length); start = plain.indexOf(q, start + q.length) } }
}

/**
 * Every branch multiplies its base size and line height by fs: a paragraph at fs 1.5 gets 24sp
 * text on 39sp lines. The highlight is amber at 45% alpha.
 */
@Composable
internal fun MdBlockView(block: MdBlock, fs: Float, pal: MdPalette, query: String?) {
    val hlColor = accentAmber.copy(alpha = 0.45f)
    when (block) {
        is MdBlock.Heading -> { val size = when (block.level) { 1 -> 30f; 2 -> 24f; 3 -> 20f; else -> 17f }
            Text(inlineMd(block.text, pal).withHighlights(query, hlColor), Modifier.padding(top = if (block.level <= 2) 14.dp else 8.dp),
                color = pal.ink, fontSize = (size * fs).sp, fontWeight = if (block.level <= 2) FontWeight.Bold else FontWeight.Medium,
                fontFamily = spaceGrotesk, lineHeight = (size * 1.2f * fs).sp) }
        is MdBlock.Paragraph -> Text(inlineMd(block.text, pal).withHighlights(query, hlColor), color = pal.soft,
            fontSize = (16f * fs).sp, fontFamily = inter, lineHeight = (26f * fs).sp)
        is MdBlock.Bullet -> Row(Modifier.padding(start = (block.indent * 16).dp), verticalAlignment = Alignment.Top) {
            Text("•  ", color = pal.ink, fontSize = (16f * fs).sp, fontFamily = inter, lineHeight = (26f * fs).sp)
            Text(inlineMd(block.text, pal).withHighlights(query, hlColor), color = pal.soft, fontSize = (16f * fs).sp, fontFamily = inter, lineHeight = (26f * fs).sp) }
        is MdBlock.Numbered -> Row(verticalAlignment = Alignment.Top) {
            // The number is printed as stored in the block; this branch counts nothing.
            Text("${block.number}.  ", color = pal.ink, fontSize = (15f * fs).sp, fontFamily = mono, lineHeight = (26f * fs).sp)
            Text(inlineMd(block.text, pal).withHighlights(query, hlColor), color = pal.soft, fontSize = (16f * fs).sp, fontFamily = inter, lineHeight = (26f * fs).sp) }
        is MdBlock.Quote -> Row(Modifier.height(IntrinsicSize.Min), verticalAlignment = Alignment.Top) {
            Box(Modifier.width(3.dp).fillMaxHeight().background(pal.ink))
            Surface(shape = RoundedCornerShape(topEnd = 12.dp, bottomEnd = 12.dp), color = pal.elev) {
                Text(inlineMd(block.text, pal).withHighlights(query, hlColor), Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
                    color = pal.soft, fontSize = (15f * fs).sp, fontStyle = FontStyle.Italic, fontFamily = inter, lineHeight = (24f * fs).sp) } }
        is MdBlock.Code -> Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp), color = pal.elev) {
            Column(Modifier.padding(14.dp)) { if (block.lang.isNotEmpty()) Text(block.lang.uppercase(), color = pal.mute, style = MaterialTheme.typography.labelSmall, modifier = Modifier.padding(bottom = 6.dp))
                Box(Modifier.horizontalScroll(rememberScrollState()))
                { Text(AnnotatedString(block.code).withHighlights(query, hlColor), color = pal.ink, fontSize = (13f * fs).sp, fontFamily = mono, lineHeight = (20f * fs).sp) } } }
        is MdBlock.Table -> Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp), color = pal.surface) {
            // The first row is treated as the header, with stronger color and weight and a divider
            // after it. Every cell has weight 1f, so columns share the width equally whatever
            // their content.
            Column(Modifier.padding(10.dp)) { block.rows.forEachIndexed { ri, row -> Row(Modifier.fillMaxWidth().padding(vertical = 5.dp), verticalAlignment = Alignment.Top) {
                row.forEach { cell -> Text(inlineMd(cell, pal).withHighlights(query, hlColor), Modifier.weight(1f).padding(horizontal = 4.dp),
                    color = if (ri == 0) pal.ink else pal.soft, fontSize = (13.5f * fs).sp,
                    fontWeight = if (ri == 0) FontWeight.SemiBold else FontWeight.Normal, fontFamily = inter, lineHeight = (19f * fs).sp) }
            }; if (ri == 0) HorizontalDivider(color = pal.lineSoft) } } }
        MdBlock.Rule -> HorizontalDivider(Modifier.padding(vertical = 8.dp), color = pal.lineSoft)
    }
}

/**
 * Walks the regex matches in order, copies the text between them unchanged and appends each
 * token's body with its style. For example, "a **b** c" yields "a ", a bold "b", then " c". A link
 * keeps only its label; the target is dropped and nothing is made clickable. The palette only sets
 * the background of inline code.
 */
fun inlineMd(text: String, pal: MdPalette = DayPalette): AnnotatedString = buildAnnotatedString {
    var index = 0
    inlineRegex.findAll(text).forEach { match ->
        if (match.range.first > index) append(text.substring(index, match.range.first))
        val token = match.value
        when {
            // The body can't contain a backtick, so trimming removes only the single delimiter at
            // each end.
            token.startsWith("`") -> withStyle(SpanStyle(fontFamily = mono, background = pal.deep)) { append(token.trim('`')) }
            token.startsWith("**") -> withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { append(token.removeSurrounding("**")) }
            token.startsWith("~~") -> withStyle(SpanStyle(textDecoration = TextDecoration.LineThrough)) { append(token.removeSurrounding("~~")) }
            // This branch must stay after the "**" one, since a bold token also starts with "*".
            token.startsWith("*") -> withStyle(SpanStyle(fontStyle = FontStyle.Italic)) { append(token.removeSurrounding("*")) }
            token.startsWith("[") -> { val label = token.substringAfter('[').substringBefore(']'); withStyle(SpanStyle(color = accentBlue, textDecoration = TextDecoration.Underline)) { append(label) } }
        }; index = match.range.last + 1 }
    // Appends the plain text that follows the last match, or the whole string when nothing
    // matched.
    if (index < text.length) append(text.substring(index))
}
