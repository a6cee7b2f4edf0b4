// Stand-in for the host's dialog builder: a titled dialog around a centre panel with OK and Cancel. Without a display
// it cannot be shown, and counts as cancelled.
package com.intellij.openapi.ui

import java.awt.GraphicsEnvironment
import javax.swing.JComponent
import javax.swing.JOptionPane

open class DialogBuilder {
  /** One button of the dialog, with its text. */
  class CustomizableAction(var text: String) {
    fun setText(text: String): CustomizableAction = apply { this.text = text }
  }

  var centerPanel: JComponent? = null
    private set
  var title: String? = null
    private set
  private var okAction: CustomizableAction? = null
  private var cancelAction: CustomizableAction? = null

  fun setCenterPanel(panel: JComponent) {
    centerPanel = panel
  }

  fun setTitle(title: String) {
    this.title = title
  }

  fun addOkAction(): CustomizableAction = CustomizableAction("OK").also { okAction = it }

  fun addCancelAction(): CustomizableAction = CustomizableAction("Cancel").also { cancelAction = it }

  /** Shows the dialog modally; true if the user chose OK. */
  open fun show(): Boolean {
    if (GraphicsEnvironment.isHeadless()) return false
    val options = listOfNotNull(okAction?.text, cancelAction?.text).toTypedArray<Any>()
    val choice = JOptionPane.showOptionDialog(null, centerPanel, title, JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE,
                                              null, options, options.firstOrNull())
    return okAction != null && choice == 0
  }
}
