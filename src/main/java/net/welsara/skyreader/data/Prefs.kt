/*
 * Stores the night-mode flag and per-document reading positions in the same preferences file that
 * Recents uses. All positions live in one JSON object string keyed by URI text, each value an
 * "index,offset" string. Loading and saving parse and rewrite that whole object, and both swallow
 * any failure.
 */
package net.welsara.skyreader.data

import android.content.Context
import android.net.Uri
import org.json.JSONObject

object Prefs {
    private const val PREF = "skyreader"
    private const val KEY_NIGHT = "night"
    private const val KEY_POS = "positions"
    /**
     * Cap on stored positions; once it is passed, savePosition removes keys from the front of the
     * object's key order.
     */
    private const val MAX_POS = 60

    fun isNight(context: Context): Boolean =
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getBoolean(KEY_NIGHT, false)

    fun setNight(context: Context, value: Boolean) {
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putBoolean(KEY_NIGHT, value).apply()
    }

    /** Returns the saved (index, offset) pair, or (0, 0) when none is stored. */
    fun loadPosition(context: Context, uri: Uri): Pair<Int, Int> {
        return try {
            val prefs = context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
            val map = JSONObject(prefs.getString(KEY_POS, "{}") ?: "{}")
            val token = map.optString(uri.toString(), "")
            if (token.isEmpty()) 0 to 0 else {
                // A value "12,340" gives (12, 340), while "12" or "12,x" gives (12, 0); a
                // non-numeric first part becomes 0.
                val parts = token.split(",")
                (parts[0].toIntOrNull() ?: 0) to (parts.getOrNull(1)?.toIntOrNull() ?: 0)
            }
        } catch (_: Exception) {
            // Malformed stored JSON yields the start position instead of an error.
            0 to 0
        }
    }

    fun savePosition(context: Context, uri: Uri, index: Int, offset: Int) {
        // Any exception, such as unreadable stored JSON, leaves the stored positions as they were.
        try {
            val prefs = context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
            val map = JSONObject(prefs.getString(KEY_POS, "{}") ?: "{}")
            map.put(uri.toString(), "$index,$offset")
            // With 61 entries after the put, one key is taken from the front of keys(); if that
            // key is the URI just saved, it is skipped and nothing is removed.
            if (map.length() > MAX_POS) {
                // Drop the oldest entries, keeping the one just saved
                val keys = map.keys().asSequence().toMutableList()
                keys.take(map.length() - MAX_POS).forEach { if (it != uri.toString()) map.remove(it) }
            }
            prefs.edit().putString(KEY_POS, map.toString()).apply()
        } catch (_: Exception) { }
    }
}
