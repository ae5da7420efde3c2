package net.welsara.skyreader.ui

import android.content.Context

import androidx.compose.runtime.MutableState

/**
 * Holds the context, the callback and six states so runMarkdownScreenAction can later run with no
 * arguments.
 */
class MarkdownScreenKtExternalSyntheticLambda10(
    val context: Context,
    val callback: () -> Unit,
    val state1: MutableState<*>,
    val state2: MutableState<*>,
    val state3: MutableState<*>,
    val state4: MutableState<*>,
    val state5: MutableState<*>,
    val state6: MutableState<*>
) : () -> Any? {

    /**
     * Hands back whatever runMarkdownScreenAction returns.
     */
    override fun invoke(): Any? {
        return runMarkdownScreenAction(context, callback, state1, state2, state3, state4, state5, state6)
    }
}
