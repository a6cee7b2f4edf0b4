// Stand-in for the remote-development platform's port configurations: TCP forwarding (global or per client, direct or
// reversed) and URL exposure.
package com.jetbrains.rd.platform.codeWithMe.portForwarding

enum class PortType { USER, SYSTEM }

abstract class PortConfiguration {
  open class TcpForwarding(
    val type: PortType = PortType.USER,
    val isPerClient: Boolean = false,
    val direction: PortDirectionType = PortDirectionType.DIRECT,
  ) : PortConfiguration()

  open class UrlExposure(val exposedUrl: String) : PortConfiguration()
}

enum class PortDirectionType { DIRECT, REVERSED }
