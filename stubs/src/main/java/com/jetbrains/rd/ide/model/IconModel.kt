// Stand-in for the generated protocol model of an icon sent to a client: its size and pixels.
package com.jetbrains.rd.ide.model

data class IconModel(val width: Int, val height: Int, val pixels: IntArray) {
  override fun equals(other: Any?): Boolean =
    other is IconModel && other.width == width && other.height == height && other.pixels.contentEquals(pixels)

  override fun hashCode(): Int = (width * 31 + height) * 31 + pixels.contentHashCode()
}
