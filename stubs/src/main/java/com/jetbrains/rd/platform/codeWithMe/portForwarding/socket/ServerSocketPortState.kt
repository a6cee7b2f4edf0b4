// Stand-in for the remote-development platform's state of a forwarded port's listening socket.
package com.jetbrains.rd.platform.codeWithMe.portForwarding.socket

enum class ServerSocketPortState { NOT_STARTED, LISTENING, FAILED, CLOSED }
