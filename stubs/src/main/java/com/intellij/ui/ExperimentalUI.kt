// Stand-in for the host's switch between the new and the classic UI: the system property "ide.experimental.ui".
package com.intellij.ui

object ExperimentalUI {
  @JvmStatic
  fun isNewUI(): Boolean = System.getProperty("ide.experimental.ui", "true").toBoolean()
}
