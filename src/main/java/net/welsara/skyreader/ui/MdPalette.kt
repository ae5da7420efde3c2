/*
 * Bundles eight named colours so composables, such as the search icons here, take one palette
 * parameter.
 */
package net.welsara.skyreader.ui

import androidx.compose.ui.graphics.Color

data class MdPalette(
  val bg: Color,
  val ink: Color,
  val soft: Color,
  val mute: Color,
  val elev: Color,
  val deep: Color,
  val surface: Color,
  val lineSoft: Color
)
