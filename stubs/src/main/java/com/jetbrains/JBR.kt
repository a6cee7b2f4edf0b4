// Stand-in for the runtime's font-metrics access: the plain AWT metrics of a font in a rendering context.
package com.jetbrains

import java.awt.Font
import java.awt.font.FontRenderContext

object JBR {
  /** Metrics of one font in one rendering context. */
  class FontMetrics(val font: Font, val context: FontRenderContext)

  class FontMetricsAccessor {
    fun getMetrics(font: Font, context: FontRenderContext): FontMetrics = FontMetrics(font, context)

    /** The advance of [codePoint] in [metrics]' font and context. */
    fun codePointWidth(metrics: FontMetrics, codePoint: Int): Float =
      metrics.font.getStringBounds(String(Character.toChars(codePoint)), metrics.context).width.toFloat()
  }

  private val accessor = FontMetricsAccessor()

  @JvmStatic
  fun getFontMetricsAccessor(): FontMetricsAccessor = accessor
}
