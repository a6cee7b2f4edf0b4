package com.jetbrains.rdserver.core

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.util.messages.Topic
import com.jetbrains.rd.ide.model.Solution
import com.jetbrains.rd.util.lifetime.Lifetime

/**
 * Told of the start-up of a client's project session: first when it starts, then when its project is preloaded.
 */
interface RemoteClientSessionListener {
  fun projectSessionStarted(session: ClientProjectSession, lifetime: Lifetime) {}

  fun projectSessionPreloaded(session: ClientProjectSession, solution: Solution) {}

  companion object {
    @JvmField
    val TOPIC: Topic<RemoteClientSessionListener> = Topic(RemoteClientSessionListener::class.java)
  }
}
