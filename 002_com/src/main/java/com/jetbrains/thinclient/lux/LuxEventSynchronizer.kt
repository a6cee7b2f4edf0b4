package com.jetbrains.thinclient.lux

import com.jetbrains.rd.ide.model.LxEvent

/** Sends the client's UI events of remote panels to the host. */
class LuxEventSynchronizer {
  /** Told of each event sent to the host. */
  interface LuxEventListener {
    fun eventSent(event: LxEvent)
  }
}
