// Stand-in for the host's message dialogs; this headless host writes them to the error stream.
package com.intellij.openapi.ui

object Messages {
  @JvmStatic
  fun showErrorDialog(message: String?, title: String?) {
    System.err.println("$title: $message")
  }

  @JvmStatic
  fun getErrorIcon(): javax.swing.Icon? = javax.swing.UIManager.getIcon("OptionPane.errorIcon")

  @JvmStatic
  fun showMessageDialog(parent: java.awt.Component?, message: String?, title: String?, icon: javax.swing.Icon?) {
    System.err.println("$title: $message")
  }

  @JvmStatic
  fun showMessageDialog(project: com.intellij.openapi.project.Project?, message: String?, title: String?, icon: javax.swing.Icon?) {
    System.err.println("$title: $message")
  }

  /** This headless host shows no choice: the answer is the default option. */
  @JvmStatic
  fun showDialog(parent: java.awt.Component?, message: String?, title: String?, options: Array<String>, defaultOptionIndex: Int,
                 icon: javax.swing.Icon?): Int {
    System.err.println("$title: $message")
    return defaultOptionIndex
  }

  const val OK: Int = 0
  const val CANCEL: Int = 2

  @JvmStatic
  fun getWarningIcon(): javax.swing.Icon? = javax.swing.UIManager.getIcon("OptionPane.warningIcon")

  /** Nobody can answer on this headless host: the answer is Cancel. */
  @JvmStatic
  fun showOkCancelDialog(project: com.intellij.openapi.project.Project?, message: String?, title: String?, okText: String?, cancelText: String?,
                         icon: javax.swing.Icon?): Int {
    System.err.println("$title: $message [$okText/$cancelText] -> $cancelText")
    return CANCEL
  }
}
