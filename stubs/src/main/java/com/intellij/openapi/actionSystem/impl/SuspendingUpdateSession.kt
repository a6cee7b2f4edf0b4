// Stand-in for the host's action update session: updates actions and expands groups once each, and keeps what it
// computed ("presentation" and "children" of each action) for whoever visits its caches.
package com.intellij.openapi.actionSystem.impl

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.Presentation
import java.util.concurrent.ConcurrentHashMap

interface SuspendingUpdateSession {
  suspend fun presentation(action: AnAction): Presentation

  suspend fun children(group: ActionGroup): List<AnAction>
}

interface SuspendingUpdateSessionInternal {
  fun visitCaches(visitor: (AnAction, String, Any) -> Unit)
}

class SuspendingUpdateSessionImpl(private val dataContext: DataContext, private val place: String) :
  SuspendingUpdateSession, SuspendingUpdateSessionInternal {
  private val caches = ConcurrentHashMap<Pair<AnAction, String>, Any>()

  override suspend fun presentation(action: AnAction): Presentation = caches.getOrPut(action to PRESENTATION) {
    val event = AnActionEvent(dataContext, action.templatePresentation.clone(), place)
    // Runs update on the caller's thread in this stub, even for EDT actions, unlike the IntelliJ
    // Platform, which moves those to the UI thread.
    action.update(event)
    event.presentation
  } as Presentation

  @Suppress("UNCHECKED_CAST")
  override suspend fun children(group: ActionGroup): List<AnAction> = caches.getOrPut(group to CHILDREN) {
    group.getChildren(AnActionEvent(dataContext, presentation(group), place)).toList()
  } as List<AnAction>

  override fun visitCaches(visitor: (AnAction, String, Any) -> Unit) {
    caches.forEach { (key, value) -> visitor(key.first, key.second, value) }
  }

  companion object {
    const val PRESENTATION: String = "presentation"
    const val CHILDREN: String = "children"
  }
}
