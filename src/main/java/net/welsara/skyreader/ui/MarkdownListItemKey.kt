/*
 * Turns a key function of (index, item) into a key lookup by index alone over a fixed list.
 */
package net.welsara.skyreader.ui

class MarkdownListItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<*>
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
