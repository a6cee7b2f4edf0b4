package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.Presentation
import com.jetbrains.rd.ide.model.ActionRegistrationModel
import com.jetbrains.rd.ide.model.PresentationModel

/**
 * Turns backend actions into the registration models sent to a client.
 */
class BackendActionConverter {
  /** How actions are converted: [place] is where the client shows them. */
  data class Options(val place: String = "")

  /** The registration of [action], or null when it has no id the client could address it by. */
  fun createModel(action: AnAction, options: Options): ActionRegistrationModel? {
    val id = ActionManager.getInstance().getId(action) ?: return null
    return ActionRegistrationModel(id, action.templatePresentation.toPresentationModel(), action is ActionGroup)
  }

  fun Presentation.toPresentationModel(): PresentationModel = PresentationModel(text, description, isEnabled, isVisible)
}
