package com.intellij.platform.split.connection.wire

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.split.connection.attempt.ClientSession
import com.jetbrains.rd.util.lifetime.LifetimeDefinition

/** A wire kept for a client, and when it was last touched (ms, null once reset). */
class WireEntry(val wire: Wire) {
  @Volatile
  var lastTouched: Long? = null

  override fun toString(): String = "WireEntry(${wire.connection.presentableName}, lastTouched=$lastTouched)"
}

/** A wire: the connection of one client, alive while [lifetimeOwner] is. */
class Wire(val connection: WireConnection, val lifetimeOwner: LifetimeDefinition) {
  fun dispose() {
    lifetimeOwner.terminate()
  }
}

/** The connection a wire carries: the client it serves, its session and how many bytes it holds. */
class WireConnection(val name: String, val clientId: ClientId, val clientSession: ClientSession?) {
  @Volatile
  var sizeInBytes: Long = 0

  val presentableName: String get() = "$name[${clientId.value}]"
}

/** The logger of the wire registry. */
object Tracer {
  private val logger = Logger.getInstance(WireEntryRegistry::class.java)

  fun logger(): Logger = logger
}
