/*
 * A test content provider that serves files from the app's cache folder by the uri's last path
 * segment, for reading only. Tests get a uri from the companion's uri(), which registers the
 * provider under the "skyreader.test" authority before building the uri. openFile, query and
 * getType all work from that last segment. insert, delete and update change nothing and return
 * null or zero.
 */
package net.welsara.skyreader

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import java.io.File
import java.io.FileNotFoundException
import org.robolectric.Robolectric

/** Serves the cache folder's files read-only, as a provider that grants no writes does. */
class ReadOnlyProvider : ContentProvider() {
    private fun file(uri: Uri) = File(context!!.cacheDir, uri.lastPathSegment!!)

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        // Any mode other than exactly "r", such as "w" or "rw", is refused with
        // FileNotFoundException.
        if (mode != "r") throw FileNotFoundException("sola lettura")
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY)
    }

    /**
     * Always one row: "Nome " plus the last segment, so "pdfsenzanome" gives "Nome pdfsenzanome".
     * The projection, selection and sort are ignored.
     */
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf("Nome " + uri.lastPathSegment)) }

    /**
     * The type comes from the segment's prefix, not its extension: "pdfsenzanome" gives
     * application/pdf and "nota.md" gives text/markdown.
     */
    override fun getType(uri: Uri) = if (uri.lastPathSegment!!.startsWith("pdf")) "application/pdf" else "text/markdown"
    override fun onCreate() = true
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0

    companion object {
        /** Registers the provider and returns the uri of [name] in the cache folder. */
        fun uri(name: String): Uri {
            // Registers the provider on every call, so the uri resolves in whichever test asks for
            // it.
            Robolectric.setupContentProvider(ReadOnlyProvider::class.java, "skyreader.test")
            return Uri.parse("content://skyreader.test/$name")
        }
    }
}
