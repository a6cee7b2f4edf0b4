// Stand-in for the host's SSH service: the connector to the user's SSH agent. This host brings no agent connector of
// its own, so there is none.
package com.intellij.ssh

import com.jcraft.jsch.agentproxy.Connector
import java.util.function.Supplier

class SshConnectionService {
  /** The user's agent connector and its socket path, or null when none is available. */
  val agentProxyConnectorFactory: Supplier<Pair<Connector, String>?> = Supplier { null }

  companion object {
    private val service by lazy { SshConnectionService() }

    @JvmStatic
    fun getInstance(): SshConnectionService = service
  }
}
