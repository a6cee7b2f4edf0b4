package com.jetbrains.rdserver.portForwarding.utils

import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortType

object ForwardedPortUtil {
  /** A TCP port that the platform forwards for itself, not one the user asked for. */
  fun isNonUserTcpPort(port: ForwardedPort): Boolean =
    (port.configuration as? PortConfiguration.TcpForwarding)?.type == PortType.SYSTEM
}
