package com.jetbrains.rdserver.protocol

import com.intellij.openapi.client.ClientProjectSession
import com.jetbrains.rd.ide.model.Solution
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds back the messages for a client's project session until the session has started, then delivers them in order.
 */
class PerClientProtocolExtListenerManager {
  private val pending = ConcurrentHashMap<ClientProjectSession, MutableList<() -> Unit>>()
  private val delivering = ConcurrentHashMap.newKeySet<ClientProjectSession>()

  /** Runs [message] now if [session] is delivering, else when it starts to. */
  fun deliver(session: ClientProjectSession, message: () -> Unit) {
    synchronized(this) {
      if (session !in delivering) {
        pending.getOrPut(session) { CopyOnWriteArrayList() }.add(message)
        return
      }
    }
    message()
  }

  fun isDelivering(session: ClientProjectSession): Boolean = session in delivering

  fun startDeliveringMessages(session: RemoteProjectSessionImpl, solution: Solution) {
    while (true) {
      val queued = synchronized(this) {
        val list = pending.remove(session)
        if (list.isNullOrEmpty()) delivering.add(session)
        list.orEmpty()
      }
      if (queued.isEmpty()) return
      queued.forEach { it() }
    }
  }
}
