// Stand-in for the host's toolkit of a headless remote host: which window has the keyboard focus, and where the
// mouse is.
package com.intellij.platform.impl.toolkit

import java.awt.Point
import java.awt.Window
import java.awt.event.MouseEvent

class IdeKeyboardFocusManagerPeer {
  @Volatile
  var currentFocusedWindow: Window? = null
    private set

  fun setCurrentFocusedWindow(window: Window?) {
    currentFocusedWindow = window
  }
}

open class IdeToolkit {
  val keyboardFocusManagerPeer: IdeKeyboardFocusManagerPeer = IdeKeyboardFocusManagerPeer()

  companion object {
    private val toolkit = IdeToolkit()

    @JvmStatic
    fun getInstance(): IdeToolkit = toolkit
  }
}

object IdeMouseInfoPeer {
  @Volatile
  var lastWindow: Window? = null
    private set

  @Volatile
  var lastLocation: Point? = null
    private set

  /** Remembers where the mouse is, from an event in [window]. */
  @JvmStatic
  fun processMouseEvent(event: MouseEvent, window: Window) {
    lastWindow = window
    lastLocation = event.point
  }
}
