// Stand-in for the host's focus manager: the IDE window that had the focus last.
package com.intellij.openapi.wm

import java.awt.KeyboardFocusManager
import java.awt.Window

open class IdeFocusManager {
  @Volatile
  private var lastWindow: Window? = null

  val lastFocusedIdeWindow: Window?
    get() = KeyboardFocusManager.getCurrentKeyboardFocusManager().activeWindow?.also { lastWindow = it } ?: lastWindow

  fun setLastFocusedIdeWindow(window: Window?) {
    lastWindow = window
  }

  companion object {
    private val manager = IdeFocusManager()

    @JvmStatic
    fun getGlobalInstance(): IdeFocusManager = manager
  }
}
