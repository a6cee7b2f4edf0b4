package com.jetbrains.thinclient.connect

import com.jetbrains.codeWithMe.model.CodeWithMeConnectionExtModel
import kotlinx.coroutines.CompletableDeferred
import java.util.concurrent.ConcurrentHashMap

/** Keeps the connection model each running client session applied, until the session's lifetime ends. */
class ConnectionCoordinator {
  private val models = ConcurrentHashMap<ClientSession, CodeWithMeConnectionExtModel>()

  companion object {
    /** Binds [model] to [session] until the session's lifetime ends. */
    suspend fun applyConnectionModel(coordinator: ConnectionCoordinator, model: CodeWithMeConnectionExtModel, session: ClientSession) {
      coordinator.models[session] = model
      session.lifetime.onTermination { coordinator.models.remove(session, model) }
    }

    /** Suspends until the lifetime of [session] ends, then drops the model it applied. */
    suspend fun runSession(coordinator: ConnectionCoordinator, session: ClientSession) {
      val ended = CompletableDeferred<Unit>()
      try {
        session.lifetime.onTermination { ended.complete(Unit) }
        ended.await()
      }
      finally {
        coordinator.models.remove(session)
      }
    }
  }
}
