package com.jetbrains.thinclient.connect

import com.intellij.platform.split.connection.c.x
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Opens transports to the host a connection info names. */
object ConnectionFactory2 {
  /** A transport opening: [G] gives the states of its wire, which its opener sets. */
  class TransportOpening(val connectionInfo: ConnectionInfo, private val states: MutableStateFlow<x>) {
    fun G(): StateFlow<x> = states

    /** The opener's report of the wire's new state. */
    fun report(state: x) {
      states.value = state
    }
  }

  private val openings = java.util.concurrent.CopyOnWriteArrayList<TransportOpening>()

  /** Starts opening a transport to [connectionInfo] for [lifetime]; the transport's opener reports its wire states. */
  fun create(lifetime: Lifetime, connectionInfo: ConnectionInfo, proxy: Any?): TransportOpening {
    val opening = TransportOpening(connectionInfo, MutableStateFlow(com.intellij.platform.split.connection.c.l.a))
    openings.add(opening)
    lifetime.onTermination {
      openings.remove(opening)
      opening.report(com.intellij.platform.split.connection.c.W.a)
    }
    return opening
  }

  /** The transports being opened, oldest first. */
  fun pending(): List<TransportOpening> = openings.toList()
}
