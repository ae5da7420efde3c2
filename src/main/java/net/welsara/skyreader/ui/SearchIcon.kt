package net.welsara.skyreader.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import net.welsara.skyreader.ui.theme.down

/** The in-page search toggle's icon, tinted with `down` while search is open. The
 *  captured `searchOpen` state is held itself (not its value); invoke reads `.value`. */
class SearchIcon(
    private val chromeInk: Color,
    private val searchOpen: MutableState<Boolean>,
) {
    /**
     * The state object is held rather than a copied Boolean, so each recomposition reads the
     * current open flag and the tint follows every toggle.
     */
    @Composable operator fun invoke() {
        Icon(
            Icons.Filled.Search,
            contentDescription = "Cerca",
            tint = if (searchOpen.value) down else chromeInk
        )
    }
}
