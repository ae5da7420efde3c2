package net.welsara.skyreader.ui

import net.welsara.skyreader.reader.MdBlock

/** Chiave dell'elemento [index]: delega alla funzione key di itemsIndexed. */
private fun itemKey(key: (Int, MdBlock) -> Any, items: List<MdBlock>): (Int) -> Any =
    { index -> key(index, items[index]) }
