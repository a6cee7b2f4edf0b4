// Stand-in for the host's "new item" popup panel: a name field above a list of kinds; its apply action creates the
// item.
package com.intellij.ide.ui.newItemPopup

import com.intellij.util.Consumer
import java.awt.BorderLayout
import java.awt.event.InputEvent
import javax.swing.JList
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.JTextField

open class NewItemSimplePopupPanel(kinds: List<String> = emptyList()) : JPanel(BorderLayout()) {
  val textField: JTextField = JTextField()
  val list: JList<String> = JList(java.util.Vector(kinds))

  /** What applying the panel does; set by whoever shows it. */
  var applyAction: Consumer<InputEvent?> = Consumer { }

  init {
    add(textField, BorderLayout.NORTH)
    if (kinds.isNotEmpty()) add(JScrollPane(list), BorderLayout.CENTER)
  }
}
