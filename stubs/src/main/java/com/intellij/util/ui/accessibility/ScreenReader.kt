// Stand-in for the host's screen-reader support flag: the system property "ide.screen.reader.support".
package com.intellij.util.ui.accessibility

object ScreenReader {
  @JvmStatic
  fun isActive(): Boolean = System.getProperty("ide.screen.reader.support", "false").toBoolean()
}
