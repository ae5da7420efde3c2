package net.welsara.skyreader.ui

class LazyItemContentTypeLambda(private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Nessun content type specifico per gli elementi.
        items[index]
        // Every item reports a null content type, so all share one type.
        return null
    }
}
