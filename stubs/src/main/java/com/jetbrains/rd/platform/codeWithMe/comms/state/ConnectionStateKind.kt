// Stand-in for the rd platform's connection state kinds.
package com.jetbrains.rd.platform.codeWithMe.comms.state

sealed class ConnectionStateKind {
  object NotConnected : ConnectionStateKind()

  object Connecting : ConnectionStateKind()

  object Connected : ConnectionStateKind()

  data class Faulted(val error: Throwable? = null) : ConnectionStateKind()

  object Closed : ConnectionStateKind()

  /** The other side declined the connection; [reason] says why. */
  data class Declined(val reason: Any?) : ConnectionStateKind()

  data class Terminated(val exitCode: Int, val message: String?) : ConnectionStateKind()

  override fun toString(): String = javaClass.simpleName
}
