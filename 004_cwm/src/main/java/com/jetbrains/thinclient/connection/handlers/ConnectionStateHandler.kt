package com.jetbrains.thinclient.connection.handlers

import com.intellij.platform.split.connection.state.ConnectionStateManager
import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind
import com.jetbrains.thinclient.connection.ConnectionCode
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope

/**
 * The frontend's connection state machine: [ConnectionStateManager] under the frontend's names.
 * A terminated connection is shown to the user, who closes the dialog with the exit code.
 */
abstract class ConnectionStateHandler(scope: CoroutineScope) : ConnectionStateManager(scope) {
  private val dialogClosed = CompletableDeferred<Int>()

  /** Tells whose connection a log line is about. */
  abstract val clientTag: String

  override val logPrefix: String get() = clientTag

  abstract suspend fun handleConnectionState(state: ConnectionStateKind)

  override suspend fun handleState(state: ConnectionStateKind) = handleConnectionState(state)

  open suspend fun showTerminatedNotification(exitCode: Int, message: String?) {}

  override suspend fun terminate(exitCode: Int, message: String?) = showTerminatedNotification(exitCode, message)

  suspend fun processConnectionState(state: ConnectionStateKind) = publish(state)

  fun connectionCodeOf(exitCode: Int): ConnectionCode = ConnectionCode.fromExitCode(exitCode)

  /** The user closed the dialog of a terminated connection. */
  fun onDialogClosed(exitCode: Int) {
    dialogClosed.complete(exitCode)
  }

  /** Waits until the user closes the dialog of a terminated connection, and gives its exit code. */
  suspend fun awaitDialogClosed(): Int = dialogClosed.await()
}
