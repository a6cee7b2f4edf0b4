package com.intellij.platform.split.connection.attempt

import com.intellij.platform.split.connection.channel.PropertyState
import com.intellij.platform.split.connection.client.protocol.channel.Accepted
import com.jetbrains.rd.util.lifetime.LifetimeDefinition

/** A session of a client over one transport: its message channel, the token it asks for and its lifetime. */
class ClientSession(
  private val name: String,
  private val token: String,
  private val channel: PropertyState,
  val lifetime: LifetimeDefinition,
) {
  @Volatile
  var attempt: Int = -1
    private set

  fun getName(): String = name

  fun getToken(): String = token

  fun getChannel(): PropertyState = channel

  /** Marks the connection attempt that made this session. */
  fun assignAttempt(attempt: Int) {
    this.attempt = attempt
  }

  /** Waits for the other side's answer to the request sent over [channel]. */
  suspend fun bindTransportAction(): Any? = Accepted(channel.receive().accepted)

  override fun toString(): String = name
}
