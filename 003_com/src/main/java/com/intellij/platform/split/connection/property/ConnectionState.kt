package com.intellij.platform.split.connection.property

/** The state of one transport connection. */
sealed interface ConnectionState

/** The state a connection has before it reports anything. */
sealed class ConnectionStates : ConnectionState {
  object EmptyState : ConnectionStates() {
    override fun toString(): String = "EmptyState"
  }
}

/** The connection is established. */
object ConnectedState : ConnectionState {
  override fun toString(): String = "ConnectedState"
}

/** The connection was closed in order. */
object ClosedState : ConnectionState {
  override fun toString(): String = "ClosedState"
}

/** The connection failed with [error]. */
data class ErrorState(val error: Throwable) : ConnectionState

/** The connection was refused by a check of the other side. */
object ConnectionStateChecker : ConnectionState {
  override fun toString(): String = "ConnectionStateChecker"
}
