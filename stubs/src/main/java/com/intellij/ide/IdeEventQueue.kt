// Stand-in for the host's event queue: dispatches an event to the component it is aimed at, on the UI thread.
package com.intellij.ide

import java.awt.AWTEvent
import java.awt.Component
import java.awt.EventQueue

open class IdeEventQueue {
  fun dispatchEvent(event: AWTEvent) {
    val target = event.source as? Component ?: return
    if (EventQueue.isDispatchThread()) target.dispatchEvent(event) else EventQueue.invokeLater { target.dispatchEvent(event) }
  }

  companion object {
    private val queue = IdeEventQueue()

    @JvmStatic
    fun getInstance(): IdeEventQueue = queue
  }
}
