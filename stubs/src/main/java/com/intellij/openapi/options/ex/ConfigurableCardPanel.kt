// Stand-in for the host's settings-dialog card panel: the component of a settings page.
package com.intellij.openapi.options.ex

import com.intellij.openapi.options.Configurable
import javax.swing.JComponent

object ConfigurableCardPanel {
  @JvmStatic
  fun createConfigurableComponent(configurable: Configurable?): JComponent? = configurable?.createComponent()
}
