package com.jetbrains.thinclient.ui

import com.intellij.platform.split.connection.G.H
import kotlinx.coroutines.cancelChildren

/** Ends the client's connection at once. */
object DisconnectHelper {
  /** Cancels the connection work of the client's connection service and marks it as not connecting. */
  fun forceDisconnect() {
    val service = H.c.G()
    service.G().coroutineContext.cancelChildren()
    service.G(false)
  }
}
