package com.jetbrains.rdserver.session

import com.intellij.platform.split.connection.TransportType
import com.intellij.platform.split.connection.c.G.G.s
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class ClientConnectionTest {
  @Test
  fun `an endpoint with a port out of range gives no connection`() {
    assertNull(runBlocking { openConnection(s(TransportType.TCP, "localhost:70000"), LifetimeDefinition()) })
  }
}
