// Stand-in for the host's action manager: the registry of actions by id, filled from the descriptors' <actions>.
package com.intellij.openapi.actionSystem

import com.intellij.ide.plugins.PluginDescriptors
import com.intellij.openapi.application.ApplicationManager
import java.util.concurrent.ConcurrentHashMap

open class ActionManager {
  private val actions = ConcurrentHashMap<String, AnAction>()

  init {
    for (declared in PluginDescriptors.section("actions").filter { it.name == "action" }) {
      val id = declared["id"] ?: continue
      val className = declared["class"] ?: continue
      runCatching { ApplicationManager.getApplication().instantiate(Class.forName(className)) as AnAction }
        .onSuccess { action -> declared["text"]?.let { if (action.templatePresentation.text == null) action.templatePresentation.text = it }; actions[id] = action }
        .onFailure { System.err.println("action $id failed: $it") }
    }
  }

  fun getAction(id: String): AnAction? = actions[id]

  fun getId(action: AnAction): String? = actions.entries.firstOrNull { it.value === action }?.key

  fun registerAction(id: String, action: AnAction) {
    // A repeated id replaces the earlier action in this stub, unlike the IntelliJ Platform, which
    // reports the id as taken and keeps the earlier one.
    actions[id] = action
  }

  fun unregisterAction(id: String) {
    actions.remove(id)
  }

  /** Updates [action] and performs it when it stays visible and enabled. */
  fun tryToExecute(action: AnAction, dataContext: DataContext = DataContext.EMPTY_CONTEXT) {
    val event = AnActionEvent(dataContext, action.templatePresentation.clone())
    action.update(event)
    if (event.presentation.isVisible && event.presentation.isEnabled) action.actionPerformed(event)
  }

  fun getActionIdList(prefix: String): List<String> = actions.keys.filter { it.startsWith(prefix) }.sorted()

  companion object {
    private val managerInstance by lazy { com.intellij.openapi.actionSystem.ex.ActionManagerEx() }

    @JvmStatic
    fun getInstance(): ActionManager = managerInstance
  }
}
