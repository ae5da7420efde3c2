package net.welsara.skyreader.reader

/** Un blocco del documento Markdown, così come il reader lo mostra. */
sealed class MdBlock {
    data class Heading(val level: Int, val text: String) : MdBlock()
    data class Paragraph(val text: String) : MdBlock()
    /** [indent] is the nesting level: two leading spaces (or half a tab) per level. */
    data class Bullet(val text: String, val indent: Int) : MdBlock()
    data class Numbered(val number: Int, val text: String) : MdBlock()
    data class Quote(val text: String) : MdBlock()
    data class Code(val lang: String, val code: String) : MdBlock()
    data class Table(val rows: List<List<String>>) : MdBlock()
    object Rule : MdBlock()
}

private val fenceRe = Regex("^\\s*(```|~~~)\\s*([^\\s`]*).*$")
private val headingRe = Regex("^(#{1,6})\\s+(.*?)(\\s+#+)?\\s*$")
private val ruleRe = Regex("^([-*_])(\\s*\\1){2,}$")
private val bulletRe = Regex("^([ \\t]*)[-*+]\\s+(.*)$")
private val numberedRe = Regex("^(\\d{1,9})[.)]\\s+(.*)$")
private val tableSeparatorRe = Regex("^\\|?(\\s*:?-+:?\\s*\\|)*\\s*:?-+:?\\s*\\|?$")

/**
 * Legge il Markdown a blocchi: titoli `#`–`######`, paragrafi (righe unite fino a una riga
 * vuota), elenchi puntati e numerati, citazioni `>`, codice recintato con la lingua, tabelle
 * a barre verticali e separatori `---`. I marcatori in linea restano nel testo.
 */
fun parseMarkdown(text: String): List<MdBlock> {
    val lines = text.replace("\r\n", "\n").split('\n')
    val blocks = mutableListOf<MdBlock>()
    val para = StringBuilder()
    fun flush() {
        if (para.isNotEmpty()) blocks += MdBlock.Paragraph(para.toString())
        para.clear()
    }
    var i = 0
    while (i < lines.size) {
        val line = lines[i]
        val t = line.trim()
        val fence = fenceRe.matchEntire(line)
        val heading = headingRe.matchEntire(t)
        val bullet = bulletRe.matchEntire(line)
        val numbered = numberedRe.matchEntire(t)
        when {
            fence != null -> {
                flush()
                val marker = fence.groupValues[1]
                val code = mutableListOf<String>()
                while (++i < lines.size && !lines[i].trim().startsWith(marker)) code += lines[i]
                blocks += MdBlock.Code(fence.groupValues[2], code.joinToString("\n"))
            }
            t.isEmpty() -> flush()
            heading != null -> {
                flush()
                blocks += MdBlock.Heading(heading.groupValues[1].length, heading.groupValues[2])
            }
            ruleRe.matches(t) -> {
                flush()
                blocks += MdBlock.Rule
            }
            bullet != null -> {
                flush()
                val indent = bullet.groupValues[1].replace("\t", "    ").length / 2
                blocks += MdBlock.Bullet(bullet.groupValues[2].trim(), indent)
            }
            numbered != null -> {
                flush()
                blocks += MdBlock.Numbered(numbered.groupValues[1].toInt(), numbered.groupValues[2].trim())
            }
            t.startsWith(">") -> {
                flush()
                val quote = mutableListOf(t.removePrefix(">").trim())
                while (i + 1 < lines.size && lines[i + 1].trim().startsWith(">")) {
                    quote += lines[++i].trim().removePrefix(">").trim()
                }
                blocks += MdBlock.Quote(quote.filter { it.isNotEmpty() }.joinToString(" "))
            }
            t.startsWith("|") -> {
                flush()
                val rows = mutableListOf<List<String>>()
                i--
                while (i + 1 < lines.size && lines[i + 1].trim().startsWith("|")) {
                    val row = lines[++i].trim()
                    if (!tableSeparatorRe.matches(row)) {
                        rows += row.removePrefix("|").removeSuffix("|").split('|').map { it.trim() }
                    }
                }
                blocks += MdBlock.Table(rows)
            }
            else -> {
                if (para.isNotEmpty()) para.append(' ')
                para.append(t)
            }
        }
        i++
    }
    flush()
    return blocks
}
