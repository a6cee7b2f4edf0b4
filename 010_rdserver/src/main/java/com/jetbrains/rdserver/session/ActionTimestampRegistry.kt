package com.jetbrains.rdserver.session

import com.intellij.platform.split.connection.c.g
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rdserver.session2.ConnectionRequestHandler
import com.jetbrains.rdserver.session2.ConnectionState
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The host of client connections: keeps the open connections and the pending connection requests, and decides
 * whether a request is accepted. Requests that need a confirmation get the answer of [confirmation]; without one
 * (nobody to ask on a headless host) they are declined.
 */
class ActionTimestampRegistry(private val confirmation: ((String, SessionInfo) -> ConnectionState)? = null) {
  /** One open connection to a client. */
  class Connection(val connection: ClientConnection, val scheduler: IScheduler, val enabled: Boolean)

  private val connections = CopyOnWriteArrayList<Connection>()
  private val handlers = CopyOnWriteArrayList<ConnectionRequestHandler>()

  val openConnections: List<Connection> get() = connections.toList()

  val pendingRequests: List<ConnectionRequestHandler> get() = handlers.toList()

  fun onConnected(lifetime: Lifetime, connection: ClientConnection, scheduler: IScheduler, enabled: Boolean) {
    val entry = Connection(connection, scheduler, enabled)
    connections.add(entry)
    lifetime.onTermination {
      connections.remove(entry)
      connection.close()
    }
  }

  fun register(handler: ConnectionRequestHandler) {
    handlers.add(handler)
  }

  fun unregister(handler: ConnectionRequestHandler) {
    handlers.remove(handler)
  }

  fun askForConfirmationIfNeeded(title: String, info: SessionInfo, wire: g, state: CompletableFuture<ConnectionState>) {
    val answer = confirmation?.invoke(title, info) ?: ConnectionState.USER_DECLINED
    state.complete(answer)
  }

  companion object {
    @Volatile
    private var timestamps: Any? = null

    /** The action timestamps of the session being started, if any. */
    @JvmStatic
    fun getTimestamps(): Any? = timestamps
  }
}

/** What a connection request says about the session it asks for. */
data class SessionInfo(val title: String, val description: String)
