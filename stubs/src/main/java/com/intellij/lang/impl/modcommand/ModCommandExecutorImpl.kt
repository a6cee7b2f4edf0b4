// Stand-in for the host's mod-command executor: applies file-text updates, shows messages (to the log) and reports
// what it could not do without a user interface.
package com.intellij.lang.impl.modcommand

import com.intellij.modcommand.ActionContext
import com.intellij.modcommand.ModCommand
import com.intellij.modcommand.ModCommandExecutor
import com.intellij.modcommand.ModCompositeCommand
import com.intellij.modcommand.ModDisplayMessage
import com.intellij.modcommand.ModNothing
import com.intellij.modcommand.ModUpdateFileText
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Editor
import java.nio.file.Files

open class ModCommandExecutorImpl : ModCommandExecutor {
  /** The messages shown to the user, newest last. */
  val shownMessages: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()

  /**
   * Only runs the batch path and records the message, unlike the IntelliJ Platform, which also
   * opens dialogs.
   */
  override fun executeInteractively(context: ActionContext, command: ModCommand, editor: Editor?) {
    val result = executeInBatch(context, command)
    result.message?.let { shownMessages.add(it) }
  }

  override fun executeInBatch(context: ActionContext, command: ModCommand): ModCommandExecutor.BatchExecutionResult = when (command) {
    is ModCompositeCommand -> command.commands().map { executeInBatch(context, it) }
      .firstOrNull { it != ModCommandExecutor.Result.SUCCESS && it != ModCommandExecutor.Result.NOTHING } ?: ModCommandExecutor.Result.SUCCESS
    is ModNothing -> ModCommandExecutor.Result.NOTHING
    is ModDisplayMessage -> {
      LOG.info(command.messageText)
      if (command.kind == ModDisplayMessage.MessageKind.ERROR) ModCommandExecutor.Error(command.messageText) else ModCommandExecutor.Result.SUCCESS
    }
    is ModUpdateFileText -> {
      // Writes newText straight to disk, ignoring oldText; the platform updates the document
      // instead.
      Files.writeString(command.file.toNioPath(), command.newText)
      ModCommandExecutor.Result.SUCCESS
    }
    else -> ModCommandExecutor.Result.INTERACTIVE
  }

  private companion object {
    val LOG: Logger = Logger.getInstance(ModCommandExecutorImpl::class.java)
  }
}
