// Stand-in for the remote-development platform's result of forwarding a port.
package com.jetbrains.rd.platform.codeWithMe.portForwarding

sealed class PortForwardingResult {
  class Success(val port: ForwardedPort) : PortForwardingResult()

  sealed class Error(val message: String) : PortForwardingResult()

  class PortAlreadyForwarded(val portNumber: Int) : Error("port $portNumber is already forwarded")

  class PortOutOfValidRange(val portNumber: Int, val validRange: IntRange) : Error("port $portNumber is out of $validRange")

  class CyclicForwardingError(val portNumber: Int) : Error("forwarding port $portNumber would be cyclic")

  class DeclinedByUsers(val portNumber: Int) : Error("forwarding port $portNumber was declined")
}
