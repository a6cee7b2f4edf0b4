/*
 * Starts the IDE in an unattended remote-development mode by running shared setup and then handing
 * control to another application starter. Arguments are cleaned by dropping the first one and
 * removing remote-dev options. The first remaining argument then selects the delegate starter.
 * Both premain and start run UnattendedStarterUtil setup before the delegate is resolved and
 * called. External command lines are cleaned the same way before processing.
 */
package com.jetbrains.rdserver.unattendedHost

import com.intellij.ide.CliResult
import com.intellij.ide.CommandLineProcessor
import com.intellij.idea.IdeStarter
import com.intellij.openapi.application.ApplicationStarter
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.ModernApplicationStarter
import com.intellij.openapi.application.asContextElement
import com.jetbrains.rdserver.ports.Port
import com.jetbrains.rdserver.ports.PortDefaults
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.EmptyCoroutineContext

open class UnattendedHostUniversalStarter : ModernApplicationStarter() {
  /**
   * For [x, y, z] the result is [y, z] with remote-dev options removed.
   */
  private fun getCleanedArguments(args: List<String>): List<String> = UnattendedStarterUtil.stripRemoteDevArguments(args.drop(1)).toList()

  /**
   * Falls back to IdeStarter when the list is empty or no starter is found for its first element.
   */
  private fun getDelegateStarter(args: List<String>): ApplicationStarter =
    args.getOrNull(0)?.let { ApplicationStarter.findStarter(it) } ?: IdeStarter()

  open val defaultPort: Port = PortDefaults.DEFAULT

  override fun premain(args: List<String>) {
    UnattendedStarterUtil.premain()
    val cleanedArguments = getCleanedArguments(args)
    getDelegateStarter(cleanedArguments).premain(cleanedArguments)
  }

  open suspend fun beforeDelegatingInStart(args: List<String>) {}

  override suspend fun start(args: List<String>) {
    // Setup receives the arguments before remote-dev options are stripped, minus the first one.
    UnattendedStarterUtil.start(this.defaultPort, args.drop(1))
    val args = getCleanedArguments(args)

    // This subclass hook runs after setup but before the delegate is chosen.
    beforeDelegatingInStart(args)
    val starter = getDelegateStarter(args)
    if (starter is ModernApplicationStarter) {
      starter.start(args)
    }
    else {
      // a non-coroutine starter runs in the context matching its required modality
      val context = when (starter.requiredModality) {
        // NOT_IN_EDT keeps the caller's dispatcher and adds nothing to the context.
        ApplicationStarter.NOT_IN_EDT -> EmptyCoroutineContext
        ApplicationStarter.ANY_MODALITY -> Dispatchers.EDT + ModalityState.any().asContextElement()
        else -> Dispatchers.EDT
      }

      withContext(context) {
        starter.main(args)
      }
    }
  }

  override val isHeadless: Boolean = false

  override fun canProcessExternalCommandLine(): Boolean = true

  override suspend fun processExternalCommandLine(args: List<String>, currentDirectory: String?): CliResult {
    // Suspends until the processor's future completes, then returns its result.
    return CommandLineProcessor.processExternalCommandLine(getCleanedArguments(args), currentDirectory).future.await()
  }

}
