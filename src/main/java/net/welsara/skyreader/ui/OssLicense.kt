/*
 * Lists the third-party libraries and fonts shown on the info screen, each with its holder,
 * licence name and a link to the licence text. Entries repeat one of two private link constants
 * rather than spelling out each address.
 */
package net.welsara.skyreader.ui

/**
 * All four fields are plain strings; url points at the licence text itself, not at the project.
 */
internal data class OssLicense(val name: String, val owner: String, val license: String, val url: String)

/**
 * Used by the three Apache-licensed library entries.
 */
private const val APACHE_2 = "https://www.apache.org/licenses/LICENSE-2.0"
/**
 * Used by the four font entries under the Open Font License.
 */
private const val OFL_1_1 = "https://openfontlicense.org/open-font-license-official-text/"

/** Third-party parts the app uses, shown on the info screen. */
internal val ossLicenses = listOf(
    OssLicense("Jetpack Compose e AndroidX", "The Android Open Source Project", "Apache License 2.0", APACHE_2),
    OssLicense("Kotlin Coroutines", "JetBrains s.r.o.", "Apache License 2.0", APACHE_2),
    OssLicense("PdfBox-Android", "Tom Roush, The Apache Software Foundation", "Apache License 2.0", APACHE_2),
    OssLicense("Space Grotesk", "Florian Karsten", "SIL Open Font License 1.1", OFL_1_1),
    OssLicense("Inter", "Rasmus Andersson", "SIL Open Font License 1.1", OFL_1_1),
    OssLicense("JetBrains Mono", "JetBrains s.r.o.", "SIL Open Font License 1.1", OFL_1_1),
    OssLicense("Cormorant", "Christian Thalmann", "SIL Open Font License 1.1", OFL_1_1),
)
