/*
 * Value pairing a document URI with its display name and PDF flag.
 */
package net.welsara.skyreader.data

import android.net.Uri

data class DocRef(val uri: Uri, val name: String, val isPdf: Boolean)
