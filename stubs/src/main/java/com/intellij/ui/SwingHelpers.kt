// Stand-in for the host's small Swing helpers: ancestor listener adapter, parent lookup, scroll panes.
package com.intellij.ui

import java.awt.Component
import javax.swing.JScrollPane
import javax.swing.event.AncestorEvent
import javax.swing.event.AncestorListener

abstract class AncestorListenerAdapter : AncestorListener {
  override fun ancestorAdded(event: AncestorEvent?) {}

  override fun ancestorRemoved(event: AncestorEvent?) {}

  override fun ancestorMoved(event: AncestorEvent?) {}
}

object ComponentUtil {
  /** The nearest parent of [component] (or itself) of [type], or null. */
  @JvmStatic
  fun <T> getParentOfType(type: Class<out T>, component: Component?): T? {
    var c = component
    while (c != null) {
      if (type.isInstance(c)) return type.cast(c)
      c = c.parent
    }
    return null
  }
}

object ScrollPaneFactory {
  @JvmStatic
  fun createScrollPane(view: Component?): JScrollPane = JScrollPane(view)

  @JvmStatic
  fun createScrollPane(view: Component?, withoutBorder: Boolean): JScrollPane =
    JScrollPane(view).apply { if (withoutBorder) border = javax.swing.BorderFactory.createEmptyBorder() }
}
