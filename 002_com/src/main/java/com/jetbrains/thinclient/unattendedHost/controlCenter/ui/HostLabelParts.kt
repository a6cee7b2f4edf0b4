package com.jetbrains.thinclient.unattendedHost.controlCenter.ui

import com.intellij.ui.JBColor
import com.jetbrains.thinclient.unattendedHost.controlCenter.StatusKind
import java.awt.Color
import java.awt.event.MouseEvent
import javax.swing.Icon
import javax.swing.JLabel

/** The icon of the host label; its mouse events go on to the dropdown. */
internal class IconLabel(private val dropdown: HostLabelDropdown, icon: Icon?) : JLabel(icon) {
  override fun processMouseEvent(e: MouseEvent) {
    super.processMouseEvent(e)
    dropdown.fixHoveringOnMainToolbar(e)
  }
}

/** The host's name in the host label; its mouse events go on to the dropdown. */
internal class HostLabel(private val dropdown: HostLabelDropdown) : JLabel() {
  override fun processMouseEvent(e: MouseEvent) {
    super.processMouseEvent(e)
    dropdown.fixHoveringOnMainToolbar(e)
  }
}

/** The host's status, coloured by its kind; hidden while there is no status text. */
internal open class StatusLabel : JLabel() {
  var kind: StatusKind? = null
    private set

  init {
    isVisible = false
  }

  fun updateStatus(kind: StatusKind, status: String?) {
    this.kind = kind
    text = status
    foreground = when (kind) {
      StatusKind.OK -> JBColor.foreground()
      StatusKind.WARNING -> JBColor.namedColor("Label.warningForeground", Color.ORANGE)
      StatusKind.ERROR -> JBColor.namedColor("Label.errorForeground", Color.RED)
    }
    isVisible = !status.isNullOrEmpty()
  }
}
