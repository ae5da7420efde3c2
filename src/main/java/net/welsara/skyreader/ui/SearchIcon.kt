package net.welsara.skyreader.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

import net.welsara.skyreader.ui.theme.down

/**
 * While search is open, the icon takes the down colour instead of ink to mark it active.
 */
@Composable
private fun SearchIcon(ink: Color, searchOpen: MutableState<Boolean>) {
    Icon(
        Icons.Default.Search,
        contentDescription = "Cerca",
        tint = if (searchOpen.value) down else ink
    )
}
