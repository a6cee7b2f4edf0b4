// Stand-in for the host's embedded browser component: a panel that shows a page.
package com.intellij.ui.jcef

import java.awt.BorderLayout
import javax.swing.JPanel

open class JBCefBrowser(val url: String?) {
  /** The panel the page is shown in. */
  open class MyPanel(val browser: JBCefBrowser) : JPanel(BorderLayout())

  val component: MyPanel = MyPanel(this)
}
