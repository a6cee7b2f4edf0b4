package com.intellij.platform.split.connection.client.session.impl

import com.intellij.openapi.diagnostic.logger
import com.intellij.platform.split.connection.attempt.ClientSession
import com.intellij.platform.split.connection.attempt.CreatorRegistry
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.CancellationException

/** How a connection attempt ended. */
sealed class ConnectionResult {
  /** Connected: the session over the first transport that answered. */
  data class Connected(val session: ClientSession) : ConnectionResult()

  /** No transport connected. */
  data class Failed(val error: Throwable) : ConnectionResult()
}

/** A client's connection to its host through the transports of [registry]. */
class SplitConnection(private val registry: CreatorRegistry) {
  /** Connects for [lifetime]; when no transport connects, the lifetime ends and the error is the result. */
  suspend fun connect(lifetime: LifetimeDefinition): ConnectionResult {
    return try {
      ConnectionResult.Connected(registry.connect(lifetime))
    }
    catch (e: CancellationException) {
      lifetime.terminate()
      throw e
    }
    catch (e: Exception) {
      LOG.warn("Connection failed: ${e.message}", e)
      lifetime.terminate()
      ConnectionResult.Failed(e)
    }
  }

  private companion object {
    private val LOG = logger<SplitConnection>()
  }
}
