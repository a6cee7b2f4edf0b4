/*
 * Wraps an existing Protocol in suspending suppliers for client and server roles.
 */
package com.intellij.platform.rpc.split

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.Protocol

internal class RdTransportFactory {
  companion object {
    fun client(protocol: Protocol): suspend () -> IProtocol {
      // Each call returns the same captured instance; nothing new is created.
      return { protocol }
    }

    fun server(protocol: Protocol): suspend () -> IProtocol {
      return { protocol }
    }
  }
}
