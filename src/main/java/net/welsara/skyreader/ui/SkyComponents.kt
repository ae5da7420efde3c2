/*
 * Shared Compose building blocks that give screens a common look for cards, section headers, the
 * top bar, error messages and navigation rows. SkyCard and SkyCardBox both build a Material 3 Card
 * from the same shape, colour, elevation and border helpers, so changing one helper restyles every
 * card. NavCard combines SkyCardBox, IconTile and a trailing chevron into one tappable row.
 * SectionHeader and SkyTopBar both stack a muted eyebrow label above a title. Colours come from
 * the imported theme values rather than from MaterialTheme.colorScheme.
 */
package net.welsara.skyreader.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CardElevation
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import net.welsara.skyreader.ui.theme.bg
import net.welsara.skyreader.ui.theme.cardSurface
import net.welsara.skyreader.ui.theme.down
import net.welsara.skyreader.ui.theme.ink
import net.welsara.skyreader.ui.theme.inkMute
import net.welsara.skyreader.ui.theme.lineSoft

/**
 * One shared corner radius for every card built here, so SkyCard and both SkyCardBox branches stay
 * visually identical.
 */
val SkyCardShape = RoundedCornerShape(20.dp)

@Composable
fun skyCardColors(): CardColors = CardDefaults.cardColors(contentColor = ink, containerColor = cardSurface)

@Composable
fun skyCardElevation(): CardElevation = CardDefaults.cardElevation(defaultElevation = 1.dp)

val skyCardBorder: BorderStroke
  @Composable get() = BorderStroke(1.dp, lineSoft)

@Composable
fun SkyCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
  Card(
    modifier = modifier,
    shape = SkyCardShape,
    colors = skyCardColors(),
    elevation = skyCardElevation(),
    border = skyCardBorder,
  ) {
    // SkyCard wraps its content in a Column with 16dp padding. SkyCardBox adds no padding or
    // layout, so its callers arrange their own content, as NavCard does with 18dp.
    Column(modifier = Modifier.padding(16.dp), content = content)
  }
}

@Composable
fun SkyCardBox(
  modifier: Modifier = Modifier,
  onClick: (() -> Unit)? = null,
  content: @Composable () -> Unit,
) {
  // The card is only clickable when a click handler is supplied.
  if (onClick != null) {
    // Only the Card overload that takes onClick is clickable. Both branches pass the same styling,
    // so an edit to one must be mirrored in the other.
    Card(
      onClick = onClick,
      modifier = modifier,
      shape = SkyCardShape,
      colors = skyCardColors(),
      elevation = skyCardElevation(),
      border = skyCardBorder,
      content = { content() },
    )
  } else {
    Card(
      modifier = modifier,
      shape = SkyCardShape,
      colors = skyCardColors(),
      elevation = skyCardElevation(),
      border = skyCardBorder,
      content = { content() },
    )
  }
}

@Composable
fun IconTile(icon: ImageVector, size: Int = 46) {
  // The tile uses inverted colours: an ink-coloured background with a bg-tinted icon.
  Box(
    modifier = Modifier.size(size.dp).clip(RoundedCornerShape(14.dp)).background(ink),
    contentAlignment = Alignment.Center,
  ) {
    // The icon is half the tile's size; the default size of 46 gives a 46dp tile with a 23dp icon.
    Icon(icon, contentDescription = null, tint = bg, modifier = Modifier.size((size * 0.5).dp))
  }
}

@Composable
fun SectionHeader(eyebrow: String, title: String, onClick: (() -> Unit)? = null) {
  Column {
    Text(
      text = eyebrow.uppercase(),
      style = MaterialTheme.typography.labelMedium,
      color = inkMute,
    )
    Row(verticalAlignment = Alignment.CenterVertically) {
      Text(
        title,
        style = MaterialTheme.typography.headlineMedium,
        color = ink,
        modifier = Modifier.weight(1f),
      )
      // Without a handler, no button is drawn and the title fills the whole row.
      if (onClick != null) {
        IconButton(onClick = onClick) {
          Icon(
            Icons.Filled.ChevronRight,
            contentDescription = null,
            tint = ink,
          )
        }
      }
    }
  }
}

/**
 * TopAppBar is an experimental Material 3 API, which is why the opt-in is needed.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SkyTopBar(
  eyebrow: String,
  title: String,
  navigationIcon: @Composable () -> Unit = {},
  actions: @Composable RowScope.() -> Unit = {},
) {
  TopAppBar(
    title = {
      Column {
        Text(
          text = eyebrow,
          style = MaterialTheme.typography.labelSmall,
          color = inkMute,
        )
        Text(
          text = title,
          color = ink,
          style = MaterialTheme.typography.titleLarge,
        )
      }
    },
    navigationIcon = navigationIcon,
    actions = actions,
    colors =
      TopAppBarDefaults.topAppBarColors(
        containerColor = bg,
        navigationIconContentColor = ink,
        actionIconContentColor = ink,
        titleContentColor = ink,
      ),
  )
}

@Composable
fun ErrBox(msg: String) {
  Surface(
    modifier = Modifier.fillMaxWidth(),
    shape = RoundedCornerShape(14.dp),
    border = BorderStroke(1.dp, down.copy(alpha = 0.35f)),
    color = down.copy(alpha = 0.08f),
  ) {
    Text(
      text = msg,
      modifier = Modifier.padding(12.dp),
      color = down,
      style = MaterialTheme.typography.bodyMedium,
    )
  }
}

@Composable
fun NavCard(title: String, subtitle: String, icon: ImageVector, onClick: () -> Unit) {
  SkyCardBox(modifier = Modifier.fillMaxWidth(), onClick = onClick) {
    Row(
      modifier = Modifier.padding(18.dp),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      IconTile(icon = icon)
      Spacer(Modifier.width(16.dp))
      // Weight 1f gives the text column all the width left after the tile and the spacer, which
      // keeps the chevron at the right edge.
      Column(modifier = Modifier.weight(1f)) {
        Text(
          text = title,
          style = MaterialTheme.typography.titleLarge,
          color = ink,
        )
        Text(
          text = subtitle,
          style = MaterialTheme.typography.bodyMedium,
          color = inkMute,
          modifier = Modifier.padding(top = 2.dp),
        )
      }
      // The chevron has no click handler of its own; the tap is handled by the whole card through
      // SkyCardBox's onClick.
      Icon(Icons.Filled.ChevronRight, contentDescription = null, tint = inkMute)
    }
  }
}
