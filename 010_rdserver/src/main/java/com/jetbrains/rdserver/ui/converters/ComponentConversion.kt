/*
 * Builds the Be control for a Swing component by its type. Combo boxes and "new item" panels go to
 * their own converters and return at once. Other kinds are built here, and any other container
 * becomes a vertical grid of its visible children, converted recursively. Each control built here
 * then gets its common properties tracked.
 */
package com.jetbrains.rdserver.ui.converters

import com.intellij.ide.ui.newItemPopup.NewItemSimplePopupPanel
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeTextBox
import com.jetbrains.ide.model.uiautomation.BeTreeGrid
import com.jetbrains.ide.model.uiautomation.BeTreeGridLine
import com.jetbrains.rd.ui.bedsl.dsl.label
import com.jetbrains.rd.ui.bedsl.dsl.verticalGrid
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.ui.converters.custom.NewItemSimplePopupPanelConverter
import com.jetbrains.rdserver.ui.converters.utils.ComponentPropertiesTrackerUtil
import java.awt.Component
import java.awt.Container
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JList
import javax.swing.JTree
import javax.swing.text.JTextComponent

/**
 * The Be control a client shows in place of this Swing component: combo boxes, "new item" panels, labels, text
 * fields, lists and trees by their converters; other containers as a grid of their converted children.
 */
fun Component.toBeModel(trackOptions: TrackOptions, lifetime: Lifetime): BeControl {
  // The suppression covers the cast of a combo box to JComboBox<Any?>.
  @Suppress("UNCHECKED_CAST")
  val control = when (this) {
    is JComboBox<*> -> return JComboBoxConverter<Any?>().convert(this as JComboBox<Any?>, trackOptions, lifetime)
    is NewItemSimplePopupPanel -> return NewItemSimplePopupPanelConverter().convert(this, trackOptions, lifetime)
    is JLabel -> label(text.orEmpty())
    is JTextComponent -> BeTextBox().also { box ->
      box.text.set(text.orEmpty())
      // A value from the client is written back only when it differs from the field's current
      // text.
      if (trackOptions.modelChangeTrack) box.text.change.advise(lifetime) { value -> if (value != text) text = value }
    }
    is JList<*> -> BeTreeGrid().also { grid ->
      for (i in 0 until model.size) {
        // List rows are copied once, when the control is built, using each element's toString and
        // its selection at that moment.
        grid.fakeRoot.lines.add(BeTreeGridLine(label(model.getElementAt(i).toString())).also { it.isSelected.set(isSelectedIndex(i)) })
      }
    }
    is JTree -> BeTreeGrid().also { grid ->
      for (row in 0 until rowCount) {
        // rowCount counts only the visible rows, so the tree becomes a flat grid of its visible
        // nodes' last path parts.
        grid.fakeRoot.lines.add(BeTreeGridLine(label(getPathForRow(row).lastPathComponent.toString())).also { it.isSelected.set(isRowSelected(row)) })
      }
    }
    is Container -> {
      // Children hidden at conversion time are left out of the grid.
      val children = components.filter { it.isVisible }.map { it.toBeModel(trackOptions, lifetime) }
      verticalGrid { children.forEach { child -> row { child } } }
    }
    else -> BeControl()
  }
  // JComponents have visibility, enabled state, focusability and tooltip tracked. Other AWT
  // components only get their enabled state, copied once.
  if (this is JComponent) ComponentPropertiesTrackerUtil.trackComponentDefaultProperties(this, trackOptions, control, lifetime)
  else control.enabled.set(isEnabled)
  return control
}

