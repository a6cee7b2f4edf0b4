// Stand-in for the remote-development platform's forwarded port and its presentation.
package com.jetbrains.rd.platform.codeWithMe.portForwarding

import javax.swing.Icon

data class PortPresentation(
  val name: String? = null,
  val description: String? = null,
  val icon: Icon? = null,
  val tooltip: String? = null,
)

interface ForwardedPort {
  val configuration: PortConfiguration

  /** The port on the side that the connection goes to. */
  val targetPortNumber: Int

  /** The port on the other side, that listens. */
  val counterpartPortNumber: Int

  val presentation: PortPresentation
}

class PortAlreadyForwardedException(message: String, val forwardedPort: ForwardedPort) : RuntimeException(message)

/** A port the client may forward, suggested by the host. */
data class Suggestion(val suggestedHostPort: Int)
