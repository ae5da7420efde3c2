/*
 * Turns an (index, item) key function into an index-only key lookup.
 */
package net.welsara.skyreader.ui

class LazyItemKeyLambda(private val key: (Int, Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
