/*
 * Holds fixed Compose content for the info screen: a back-arrow icon, three section headers built
 * from SectionHeader eyebrow/title pairs, and a footnote for the licenses section. Header and
 * footnote lambdas take a LazyItemScope receiver, so a lazy list can use them directly as item
 * content.
 */
package net.welsara.skyreader.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.welsara.skyreader.ui.theme.ink
import net.welsara.skyreader.ui.theme.inkMute
import net.welsara.skyreader.ui.theme.inter

internal object InfoScreenParts {

    /**
     * The AutoMirrored arrow flips in right-to-left layouts, and it uses the full ink tint rather
     * than inkMute.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Indietro",
            tint = ink
        )
    }

    internal val privacyHeader: @Composable LazyItemScope.() -> Unit = {
        SectionHeader(eyebrow = "Privacy", title = "Nessun dato raccolto")
    }

    internal val legalHeader: @Composable LazyItemScope.() -> Unit = {
        SectionHeader(eyebrow = "Note legali", title = "Marchi e garanzie")
    }

    internal val openSourceHeader: @Composable LazyItemScope.() -> Unit = {
        SectionHeader(
            eyebrow = "Open source",
            title = "Licenze software di terze parti"
        )
    }

    /**
     * The text points to entries "above", so it reads correctly only after the license items. Its
     * 12sp size and 18sp line height give 1.5× spacing, and it has 4dp padding on every side.
     */
    internal val licensesFootnote: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "I componenti sopra elencati sono utilizzati nei termini delle rispettive licenze. Tocca una voce per il testo integrale della licenza.",
            fontFamily = inter,
            fontSize = 12.sp,
            lineHeight = 18.sp,
            color = inkMute,
            modifier = Modifier
                .padding(horizontal = 4.dp, vertical = 4.dp)
        )
    }
}
