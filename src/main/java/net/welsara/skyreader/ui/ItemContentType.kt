package net.welsara.skyreader.ui

import net.welsara.skyreader.reader.MdBlock

/** Tipo di contenuto dell'elemento [index]: sempre null. */
private fun itemContentType(items: List<MdBlock>): (Int) -> Any? = { index ->
    items[index]
    null
}
