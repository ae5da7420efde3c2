package net.welsara.skyreader.ui

/**
 * All four fields are plain strings with no checks on content or on url format.
 */
private data class OssLicense(val name: String, val owner: String, val license: String, val url: String)
