/*
 * Sends a client the registration models of the actions whose ids ActionManager lists, then
 * attaches a ModelChangeListener to each action's template presentation. bind starts this work in
 * the model's lifetime scope. sendActionRegistry converts the actions, sends them, and only then
 * attaches the listeners.
 */
package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.ide.model.AsyncActionsModel
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Sends a client the registrations of the backend's actions, and re-sends one whenever its presentation changes.
 */
class BackendActionsRegistrationHost(private val session: ClientAppSession) {
  val converter: BackendActionConverter = BackendActionConverter()
  private val options = BackendActionConverter.Options()
  /**
   * Concurrent set of actions that already have a listener. add returns false for an action
   * already present, so a repeated send does not attach a second listener to it.
   */
  private val followed = java.util.concurrent.ConcurrentHashMap.newKeySet<AnAction>()

  /** Sends the registry once the client's actions model exists, in the lifetime of that model. */
  fun bind(lifetime: Lifetime, model: AsyncActionsModel): Job =
    lifetime.coroutineScope.launch(block = ExtensionCreatedBlock(this, model))

  suspend fun sendActionRegistry(model: AsyncActionsModel) {
    val manager = ActionManager.getInstance()
    // Ids with no action behind them are dropped.
    val actions = manager.getActionIdList("").mapNotNull { manager.getAction(it) }
    // Actions without an id make createModel return null and are dropped, so there may be fewer
    // models than actions.
    val models = actions.mapNotNull { converter.createModel(it, options) }
    coroutineScope { SendActionRegistryBlock(model, models)(this) }
    for (action in actions.filter { followed.add(it) }) {
      val listener = ModelChangeListener(this, action, options, model)
      action.templatePresentation.addPropertyChangeListener(listener)
      // Each listener is removed when the session's coroutine job completes, so it lasts as long
      // as the session rather than the model's lifetime.
      session.coroutineScope.coroutineContext[Job]?.invokeOnCompletion { action.templatePresentation.removePropertyChangeListener(listener) }
    }
  }
}
