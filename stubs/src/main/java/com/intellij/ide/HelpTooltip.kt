// Stand-in for the host's help tooltip: a description shown as the component's tooltip.
package com.intellij.ide

import javax.swing.JComponent
import javax.swing.ToolTipManager
import java.awt.Component

class HelpTooltip {
  private var description: String? = null

  fun setDescription(description: String?): HelpTooltip {
    this.description = description
    return this
  }

  /**
   * Unlike the host, which opens its own popup on hover, this relies on Swing's tooltip.
   */
  fun installOn(component: JComponent) {
    component.putClientProperty(HelpTooltip::class.java, this)
    component.toolTipText = description
  }

  companion object {
    /** Hides the tooltip shown for [component]. */
    @JvmStatic
    fun hide(component: Component?) {
      val c = component ?: return
      ToolTipManager.sharedInstance().mouseExited(java.awt.event.MouseEvent(c, java.awt.event.MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, 0, 0, 0, false))
    }

    @JvmStatic
    fun dispose(component: Component?) {
      val c = component as? JComponent ?: return
      if (c.getClientProperty(HelpTooltip::class.java) != null) {
        c.putClientProperty(HelpTooltip::class.java, null)
        c.toolTipText = null
      }
    }
  }
}
