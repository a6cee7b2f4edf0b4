// Stand-in for the host's marks on Swing components about showing them on a client: a component may be marked as
// converted well into a Be control, as not to be converted in a LUX window, or as painting quickly.
package com.intellij.ui

import com.intellij.openapi.editor.impl.EditorImpl
import javax.swing.JComponent

object RemoteTransferUIManager {
  const val WELL_BE_CONTROLIZABLE: String = "RemoteTransferUIManager.wellBeControlizable"
  const val FORBID_BE_CONTROLIZATION_IN_LUX: String = "RemoteTransferUIManager.forbidBeControlizationInLux"
  const val PAINTED_QUICKLY: String = "RemoteTransferUIManager.paintedQuickly"

  @JvmStatic
  fun setWellBeControlizable(component: JComponent) = component.putClientProperty(WELL_BE_CONTROLIZABLE, true)

  @JvmStatic
  fun forbidBeControlizationInLux(component: JComponent) = component.putClientProperty(FORBID_BE_CONTROLIZATION_IN_LUX, true)

  @JvmStatic
  fun isWellBeControlizable(component: JComponent): Boolean = component.getClientProperty(WELL_BE_CONTROLIZABLE) == true

  @JvmStatic
  fun isBeControlizationForbiddenInLux(component: JComponent): Boolean = component.getClientProperty(FORBID_BE_CONTROLIZATION_IN_LUX) == true

  @JvmStatic
  fun isBeControlizationForbiddenInLux(editor: EditorImpl): Boolean = isBeControlizationForbiddenInLux(editor.contentComponent)

  @JvmStatic
  fun isPaintedQuickly(component: JComponent): Boolean = component.getClientProperty(PAINTED_QUICKLY) == true
}
