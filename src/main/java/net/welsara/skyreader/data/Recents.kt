/*
 * Keeps a most-recent-first list of opened documents as a JSON array string in the shared
 * preferences file. Each entry holds the URI text, name and PDF flag. Add and remove read the
 * current list through load, reshape it and rewrite the whole array via save.
 */
package net.welsara.skyreader.data

import android.content.Context
import android.net.Uri
import org.json.JSONArray
import org.json.JSONObject

object Recents {
    private const val PREF = "skyreader"
    private const val KEY = "recents"

    fun load(context: Context): List<DocRef> {
        return try {
            val prefs = context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
            // A corrupt array, or any entry missing a field, makes load return an empty list
            // rather than skipping only the bad entry.
            val arr = JSONArray(prefs.getString(KEY, "[]"))
            (0 until arr.length()).map { i ->
                val o = arr.getJSONObject(i)
                DocRef(Uri.parse(o.getString("uri")), o.getString("name"), o.getBoolean("pdf"))
            }
        } catch (_: Exception) {
            emptyList()
        }
    }

    fun add(context: Context, d: DocRef) {
        // Dropping any earlier entry with the same URI before prepending keeps URIs unique, so
        // reopening a document moves it to the front; take(15) then trims the oldest.
        val list = listOf(d) + load(context).filter { it.uri != d.uri }
        save(context, list.take(15))
    }

    fun remove(context: Context, d: DocRef) {
        save(context, load(context).filter { it.uri != d.uri })
    }

    private fun save(context: Context, list: List<DocRef>) {
        val arr = JSONArray()
        list.forEach { d ->
            arr.put(JSONObject().apply {
                put("uri", d.uri.toString())
                put("name", d.name)
                put("pdf", d.isPdf)
            })
        }
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString(KEY, arr.toString()).apply()
    }
}
