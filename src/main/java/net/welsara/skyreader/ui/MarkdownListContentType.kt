/*
 * Gives the lazy list a content type per index: it reads items[index], so a bad index throws, then
 * returns null.
 */
package net.welsara.skyreader.ui

class MarkdownListContentType(private val items: List<*>) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
