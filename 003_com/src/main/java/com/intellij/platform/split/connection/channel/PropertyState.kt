package com.intellij.platform.split.connection.channel

import com.intellij.platform.split.connection.transport.channel.message.ConnectionMessage
import com.intellij.platform.split.connection.transport.channel.message.ConnectionResponse
import com.intellij.platform.split.connection.transport.channel.message.ConnectionTypeException
import com.jetbrains.rd.util.lifetime.Lifetime

/** A message channel of a connection: sends messages, and hands the received ones and the errors to subscribers. */
interface PropertyState {
  val name: String

  fun send(frame: ConnectionMessage)

  fun subscribe(lifetime: Lifetime, filter: (ConnectionMessage) -> Boolean, handler: (ConnectionMessage) -> Unit)

  fun onError(lifetime: Lifetime, handler: (Throwable) -> Unit)

  /** Starts delivering received messages to subscribers. */
  fun open()

  /** Before [open]: the next response received (acknowledgements are skipped). */
  @Throws(ConnectionTypeException::class)
  suspend fun receive(): ConnectionResponse

  /** Starts reading messages from the underlying channel. */
  fun startReading()
}
