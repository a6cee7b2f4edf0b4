/*
 * Runs a socket connection's loop and records the closed state once the loop ends.
 */
package com.intellij.platform.split.connection.api

import com.intellij.platform.split.connection.property.ClosedState

internal class DisconnectTask(
  private val connection: SocketConnection
) {
  suspend fun run() {
    try {
      connection.runLoop()
    }
    finally {
      // Sits in finally, so ClosedState is set on normal return, on exception and on cancellation.
      connection.connected.value = ClosedState
    }
  }
}
