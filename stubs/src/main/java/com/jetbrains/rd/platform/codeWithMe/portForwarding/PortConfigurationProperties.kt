// Stand-in for the remote-development platform's port-kind checks, as extension properties.
package com.jetbrains.rd.platform.codeWithMe.portForwarding

val PortConfiguration.isGlobalForwardedPort: Boolean
  get() = this is PortConfiguration.TcpForwarding && !isPerClient

val PortConfiguration.isPerClientDirectForwardedPort: Boolean
  get() = this is PortConfiguration.TcpForwarding && isPerClient && direction == PortDirectionType.DIRECT

val PortConfiguration.isPerClientReversedForwardedPort: Boolean
  get() = this is PortConfiguration.TcpForwarding && isPerClient && direction == PortDirectionType.REVERSED

val PortConfiguration.isExposedPort: Boolean
  get() = this is PortConfiguration.UrlExposure
