// Stand-in for the host's UI settings: what the parts read of them.
package com.intellij.ide.ui

class UISettings {
  @Volatile
  var showHelpTooltips: Boolean = true

  companion object {
    private val settings by lazy { UISettings() }

    @JvmStatic
    fun getInstance(): UISettings = settings

    @JvmStatic
    fun isIdeHelpTooltipEnabled(): Boolean = getInstance().showHelpTooltips

    /** The fractional-metrics hint of editor text: the system property "editor.fractional.metrics". */
    @JvmStatic
    fun getEditorFractionalMetricsHint(): Any =
      if (System.getProperty("editor.fractional.metrics").toBoolean()) java.awt.RenderingHints.VALUE_FRACTIONALMETRICS_ON
      else java.awt.RenderingHints.VALUE_FRACTIONALMETRICS_OFF
  }
}
