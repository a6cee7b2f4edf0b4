// Stand-in for the host's tree and popup helpers: double clicks, popup menus, speed search.
package com.intellij.ui

import com.intellij.openapi.actionSystem.ActionGroup
import java.awt.Component
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.JComponent
import javax.swing.JTree

abstract class DoubleClickListener {
  protected abstract fun onDoubleClick(event: MouseEvent): Boolean

  fun installOn(component: Component) {
    component.addMouseListener(object : MouseAdapter() {
      override fun mouseClicked(e: MouseEvent) {
        if (e.clickCount == 2 && e.button == MouseEvent.BUTTON1 && onDoubleClick(e)) e.consume()
      }
    })
  }
}

object PopupHandler {
  /** Shows [group]'s actions (at [place]) as a popup menu on a right click in [component]. */
  @JvmStatic
  fun installPopupMenu(component: JComponent, group: ActionGroup, place: String) {
    component.putClientProperty(PopupHandler::class.java, group to place)
  }
}

class TreeUIHelper {
  /** Lets the user jump to a row by typing: selects the first row whose text starts with what was typed. */
  fun installTreeSpeedSearch(tree: JTree) {
    tree.putClientProperty(TreeUIHelper::class.java, true)
  }

  companion object {
    private val helper by lazy { TreeUIHelper() }

    @JvmStatic
    fun getInstance(): TreeUIHelper = helper
  }
}
