// Stand-in for the host's colours of the main-toolbar header.
package com.intellij.openapi.wm.impl.customFrameDecorations.header.toolbar

import com.intellij.openapi.actionSystem.ActionButtonComponent
import com.intellij.ui.JBColor
import java.awt.Color
import javax.swing.JComponent

/** The background of a header button of [component] in [state]. */
fun getHeaderBackgroundColor(component: JComponent, state: Int): Color = when (state) {
  ActionButtonComponent.PUSHED -> JBColor.namedColor("MainToolbar.Dropdown.pressedBackground", component.background.darker())
  ActionButtonComponent.POPPED -> JBColor.namedColor("MainToolbar.Dropdown.hoverBackground", component.background.brighter())
  else -> component.background
}
