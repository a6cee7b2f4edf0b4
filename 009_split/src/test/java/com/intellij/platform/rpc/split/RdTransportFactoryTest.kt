/*
 * Checks that the client and server factories each return a function that yields the very Protocol
 * instance they were given, compared by identity.
 */
package com.intellij.platform.rpc.split

import com.jetbrains.rd.framework.Protocol
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test

class RdTransportFactoryTest {
  @Test
  fun `client and server transports hand back their protocol`() = runBlocking {
    val protocol = Protocol("test")
    assertSame(protocol, RdTransportFactory.client(protocol)())
    assertSame(protocol, RdTransportFactory.server(protocol)())
  }
}
