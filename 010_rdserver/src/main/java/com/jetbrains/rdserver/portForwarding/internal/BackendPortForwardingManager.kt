package com.jetbrains.rdserver.portForwarding.internal

import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingResult
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortPresentation

/**
 * The application's port forwarding manager on the backend, with forwarding switched on.
 */
internal class BackendPortForwardingManager : PortForwardingManagerImpl() {
  init {
    portForwardingEnabled.set(true)
  }

  /** Forwards the host's [portNumber] as [configuration] says; must be called on the event dispatch thread. */
  fun tryCreatePort(
    portNumber: Int,
    configuration: PortConfiguration,
    presentation: PortPresentation,
    labels: Set<String> = emptySet(),
  ): PortForwardingResult = createDirectPort(portNumber, configuration, presentation, labels)
}
