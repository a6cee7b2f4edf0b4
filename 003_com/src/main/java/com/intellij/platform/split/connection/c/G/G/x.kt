package com.intellij.platform.split.connection.c.G.G

import com.intellij.platform.split.connection.c.W
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first

/** Makes a client's connection over a transport while [lifetime] lives, from the wire states the transport reports. */
class x(private val lifetime: Lifetime) {
  @Volatile
  private var states: StateFlow<com.intellij.platform.split.connection.c.x>? = null

  /** The wire states of the transport to connect over. */
  fun G(states: StateFlow<com.intellij.platform.split.connection.c.x>) {
    this.states = states
  }

  /** Waits until the transport has left its setting-up state, and gives the connection over it. */
  suspend fun G(lifetime: Lifetime): Connection {
    val wireStates = states ?: throw IllegalStateException("no transport states")
    wireStates.first { it != com.intellij.platform.split.connection.c.l.a }
    return Connection("connection#${System.identityHashCode(wireStates)}", wireStates, lifetime)
  }

  /** A connection over one transport; [G] gives its channel. */
  class Connection(private val name: String, val states: StateFlow<com.intellij.platform.split.connection.c.x>, lifetime: Lifetime) {
    private val channel = Channel(lifetime)

    fun getName(): String = name

    fun G(): Channel = channel

    override fun toString(): String = name
  }

  /** The channel of a connection; [x] closes it. */
  class Channel(private val lifetime: Lifetime) {
    @Volatile
    var isClosed: Boolean = false
      private set

    fun x() {
      isClosed = true
    }

    val state: com.intellij.platform.split.connection.c.x get() = if (isClosed || lifetime.isNotAlive) W.a else com.intellij.platform.split.connection.c.B.a
  }
}
