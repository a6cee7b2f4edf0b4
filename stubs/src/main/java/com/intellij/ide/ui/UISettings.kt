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
  }
}
