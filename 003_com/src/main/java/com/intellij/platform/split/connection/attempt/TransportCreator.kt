package com.intellij.platform.split.connection.attempt

import com.intellij.platform.split.connection.TransportType
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition

/** Makes client sessions over one kind of transport. */
interface TransportCreator {
  fun getType(): TransportType

  fun getName(): String

  /** A new session bound to [lifetime], or null when this transport cannot connect. */
  suspend fun connect(lifetime: LifetimeDefinition): ClientSession?
}

/** A transport creator of the client side. */
interface ClientTransportCreator : TransportCreator {
  suspend fun create(lifetime: LifetimeDefinition): ClientSession?

  override suspend fun connect(lifetime: LifetimeDefinition): ClientSession? = create(lifetime)
}

/** Holds the transport creators and connects through them. */
interface CreatorRegistry {
  fun getCreators(): List<TransportCreator>

  fun addCreator(creator: TransportCreator)

  fun addCreators(creators: List<TransportCreator>)

  fun getCreatorsByType(transportType: TransportType): List<TransportCreator>

  suspend fun connect(lifetime: Lifetime): ClientSession
}
