// Stand-in for the remote-development UI helpers: sizes are sent unscaled (this host has scale 1).
package com.jetbrains.rd.ui.bedsl.util

object BeUtil {
  @Volatile
  var scale: Float = 1f

  fun descale(value: Int): Int = (value / scale).toInt()
}
