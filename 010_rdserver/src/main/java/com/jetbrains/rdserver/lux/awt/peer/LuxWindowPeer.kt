package com.jetbrains.rdserver.lux.awt.peer

import java.awt.Cursor
import java.awt.Window

/**
 * The peer of a backend window mirrored to a client: what the client is told to show of it, such as its cursor.
 */
open class LuxWindowPeer(val window: Window) {
  /** The cursor last sent to the client. */
  @Volatile
  var sentCursor: Cursor? = null
    private set

  /** Sends the window's cursor now rather than with the next repaint. */
  fun updateCursorImmediately() {
    sentCursor = window.cursor
  }
}
