package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.ide.model.ActionComponentRequest
import com.jetbrains.rd.ide.model.ActionIdAndPresentationModel
import com.jetbrains.rd.ide.model.ActionRegistrationModel
import com.jetbrains.rd.ide.model.AsyncActionGroupExpandResponse
import com.jetbrains.rd.ide.model.AsyncActionRearrangeRequest
import com.jetbrains.rd.ide.model.AsyncActionUpdateRequest
import com.jetbrains.rd.ide.model.GroupIdAndChildrenModel
import com.jetbrains.rd.ide.model.PresentationModel
import com.jetbrains.rd.util.lifetime.Lifetime

/**
 * Answers a client's requests to update actions, and to list and expand action groups.
 */
class BackendAsyncActionHost(private val session: ClientAppSession) {
  private val converter = BackendActionConverter()
  private val options = BackendActionConverter.Options()

  private fun action(id: String): AnAction =
    ActionManager.getInstance().getAction(id) ?: throw IllegalArgumentException("no action '$id'")

  private fun update(action: AnAction, place: String): PresentationModel {
    val event = AnActionEvent(DataContext.EMPTY_CONTEXT, action.templatePresentation.clone(), place)
    action.update(event)
    return with(converter) { event.presentation.toPresentationModel() }
  }

  private fun children(group: AnAction, place: String): List<AnAction> =
    (group as? ActionGroup)?.getChildren(AnActionEvent(DataContext.EMPTY_CONTEXT, group.templatePresentation.clone(), place))?.toList().orEmpty()

  private fun expand(groupId: String, children: List<AnAction>, place: String): AsyncActionGroupExpandResponse {
    val pairs = children.mapNotNull { child -> converter.createModel(child, options.copy(place = place))?.let { child to it } }
    val models = pairs.map { it.second }
    val presentations = pairs.map { (child, model) -> ActionIdAndPresentationModel(model.id, update(child, place)) }
    return AsyncActionGroupExpandResponse(presentations, listOf(GroupIdAndChildrenModel(groupId, models)), emptyList())
  }

  suspend fun getChildren(request: AsyncActionUpdateRequest): List<ActionRegistrationModel> =
    children(action(request.actionId), request.place).mapNotNull { converter.createModel(it, options.copy(place = request.place)) }

  suspend fun expandGroup(request: AsyncActionUpdateRequest): AsyncActionGroupExpandResponse =
    expand(request.actionId, children(action(request.actionId), request.place), request.place)

  suspend fun getComponent(lifetime: Lifetime, request: ActionComponentRequest): BeControl {
    val control = BeControl()
    control.dataId.set(request.actionId)
    control.enabled.set(update(action(request.actionId), request.place).enabled)
    return control
  }

  suspend fun rearrangeActions(request: AsyncActionRearrangeRequest): AsyncActionGroupExpandResponse {
    val manager = ActionManager.getInstance()
    return expand(request.groupId, request.children.mapNotNull { manager.getAction(it) }, request.place)
  }

  suspend fun updateAction(request: AsyncActionUpdateRequest): PresentationModel = update(action(request.actionId), request.place)
}
