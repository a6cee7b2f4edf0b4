package com.jetbrains.rdserver.portForwarding.internal.configuration

import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortDirectionType
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortType

/** The port number a client would like to use on its side of a per-client forwarding. */
class PerClientPortAttributes(val preferredPortNumber: Int)

/** A host port forwarded to each client separately. */
class PerClientTcpForwardingConfigurationImpl(val attributes: PerClientPortAttributes, type: PortType = PortType.USER) :
  PortConfiguration.TcpForwarding(type, isPerClient = true, direction = PortDirectionType.DIRECT)

/** A client's port forwarded back to the host. */
class PerClientTcpReversedForwardingConfigurationImpl(val attributes: PerClientPortAttributes, type: PortType = PortType.USER) :
  PortConfiguration.TcpForwarding(type, isPerClient = true, direction = PortDirectionType.REVERSED)
