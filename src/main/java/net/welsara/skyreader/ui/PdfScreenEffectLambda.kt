package net.welsara.skyreader.ui

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import net.welsara.skyreader.data.DocRef

/** Disposable effect lambda used by PdfScreen. */
internal class PdfScreenEffectLambda(
    private val context: Context,
    private val ref: DocRef,
    private val pageState: MutableState<Bitmap?>,
    private val pageIndex: MutableIntState,
    private val cacheState: MutableState<PdfScreenCache?>,
    private val cache: PdfScreenCache,
) : (DisposableEffectScope) -> Any? {
    /**
     * Forwards every captured value plus the effect scope to pdfScreenEffect, so this class only
     * carries state and holds no effect logic itself.
     */
    override fun invoke(scope: DisposableEffectScope): Any? {
        return pdfScreenEffect(context, ref, pageState, pageIndex, cacheState, cache, scope)
    }
}
