// Stand-in for the host's executor of mod commands: an application service (a plug-in may override it).
package com.intellij.modcommand

import com.intellij.lang.impl.modcommand.ModCommandExecutorImpl
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.Editor

interface ModCommandExecutor {
  /** The outcome of a command executed without the user. */
  interface BatchExecutionResult {
    val message: String?
  }

  enum class Result(override val message: String?) : BatchExecutionResult { SUCCESS(null), NOTHING(null), ABORT(null), CONFLICTS(null), INTERACTIVE(null) }

  class Error(override val message: String) : BatchExecutionResult

  fun executeInteractively(context: ActionContext, command: ModCommand, editor: Editor?)

  fun executeInBatch(context: ActionContext, command: ModCommand): BatchExecutionResult

  companion object {
    @JvmStatic
    fun getInstance(): ModCommandExecutor =
      ApplicationManager.getApplication().getService(ModCommandExecutor::class.java) ?: ModCommandExecutorImpl()
  }
}
