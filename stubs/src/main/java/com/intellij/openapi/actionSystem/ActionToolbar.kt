// Stand-in for the host's action toolbar: a component showing a group's actions, found from any component in it.
package com.intellij.openapi.actionSystem

import java.awt.Component
import java.awt.Dimension
import javax.swing.JComponent
import javax.swing.SwingUtilities

interface ActionToolbar {
  val component: JComponent

  /** Updates the shown actions' presentations. */
  fun updateActionsAsync()

  companion object {
    @JvmField
    val DEFAULT_MINIMUM_BUTTON_SIZE: Dimension = Dimension(22, 22)

    /** The toolbar whose component holds [component], or null. */
    @JvmStatic
    fun findToolbarBy(component: Component?): ActionToolbar? {
      var c = component
      while (c != null) {
        if (c is JComponent) (c.getClientProperty(ActionToolbar::class.java) as? ActionToolbar)?.let { return it }
        c = SwingUtilities.getUnwrappedParent(c) ?: c.parent
      }
      return null
    }
  }
}
