package com.jetbrains.rdserver.session

import com.jetbrains.rd.ide.model.Solution
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.core.RemoteClientSessionListener
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl

/** Start-up step: tells the listener the client's project session has started. */
internal class ClientListenerTask(
  private val listener: RemoteClientSessionListener,
  private val lifetimeDefinition: LifetimeDefinition,
  private val projectSession: RemoteProjectSessionImpl,
) {
  suspend operator fun invoke() {
    listener.projectSessionStarted(projectSession, lifetimeDefinition.lifetime)
  }
}

/** Start-up step: tells the client its project is ready. */
internal class SolutionDispatchTask(private val solution: Solution) {
  suspend operator fun invoke() {
    solution.isLoaded.set(true)
  }
}

/** Last start-up step: tells the listener the client's project is preloaded. */
internal class ProjectPreloadTask(
  private val listener: RemoteClientSessionListener,
  private val lifetimeDefinition: LifetimeDefinition,
  private val projectSession: RemoteProjectSessionImpl,
  private val solution: Solution,
) {
  suspend operator fun invoke() {
    if (lifetimeDefinition.isAlive) listener.projectSessionPreloaded(projectSession, solution)
  }
}
