package com.intellij.platform.split.connection.impl

import com.intellij.platform.split.connection.impl.transport.channel.TransportChannel
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property

/** The state of a client's connection once it has ended. */
class ClosedConnectionState(val reason: String?) {
  override fun toString(): String = "Closed($reason)"
}

/** A client's connection to this host: its channel while it has one, and its state. */
open class ClientConnection(private val channel: TransportChannel?) {
  private val state: IProperty<Any> = Property("Open")

  fun getChannel(): TransportChannel? = channel

  fun getState(): IProperty<Any> = state

  /** Ends the connection for [reason]. */
  fun close(reason: String?) {
    state.set(ClosedConnectionState(reason))
  }
}
