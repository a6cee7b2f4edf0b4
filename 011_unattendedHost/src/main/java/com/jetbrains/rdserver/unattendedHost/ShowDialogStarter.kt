package com.jetbrains.rdserver.unattendedHost

import com.intellij.openapi.actionSystem.ActionManager

/** Shows the host's dialogs asked for from the command line, by running the action that opens each. */
class ShowDialogStarter {
  suspend fun invokeAction(actionId: String) {
    val action = ActionManager.getInstance().getAction(actionId) ?: error("no action '$actionId'")
    ActionManager.getInstance().tryToExecute(action)
  }
}
