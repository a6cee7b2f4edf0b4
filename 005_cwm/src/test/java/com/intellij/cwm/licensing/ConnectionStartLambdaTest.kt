/*
 * Tests ConnectionStartLambda over a SplitConnection whose registry's connect is a lambda: in the
 * first run the lambda returns a session, and in the second it throws. The test expects a
 * Connected result carrying that exact session with the lifetime still alive. It then expects a
 * Failed result carrying the thrown exception, with the lifetime terminated. Both runs share one
 * LifetimeDefinition, so their order matters: the successful run has to come first, while the
 * lifetime is still alive.
 */
package com.intellij.cwm.licensing

import com.intellij.platform.split.connection.TransportType
import com.intellij.platform.split.connection.attempt.ClientSession
import com.intellij.platform.split.connection.attempt.CreatorRegistry
import com.intellij.platform.split.connection.attempt.TransportCreator
import com.intellij.platform.split.connection.channel.PropertyState
import com.intellij.platform.split.connection.client.session.impl.ConnectionResult
import com.intellij.platform.split.connection.client.session.impl.SplitConnection
import com.intellij.platform.split.connection.client.transport.errors.ConnectionException
import com.intellij.platform.split.connection.transport.channel.message.ConnectionMessage
import com.intellij.platform.split.connection.transport.channel.message.ConnectionResponse
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ConnectionStartLambdaTest {
  /**
   * Answers connect by invoking the given lambda with the lifetime. Creator lookups return empty
   * lists and additions are ignored, so only connect shapes the outcome.
   */
  private class Registry(private val connect: (Lifetime) -> ClientSession) : CreatorRegistry {
    override fun getCreators(): List<TransportCreator> = emptyList()
    override fun addCreator(creator: TransportCreator) {}
    override fun addCreators(creators: List<TransportCreator>) {}
    override fun getCreatorsByType(transportType: TransportType): List<TransportCreator> = emptyList()
    override suspend fun connect(lifetime: Lifetime): ClientSession = connect.invoke(lifetime)
  }

  /**
   * A PropertyState that sends and subscribes to nothing, and whose receive always answers
   * ConnectionResponse(true).
   */
  private object Channel : PropertyState {
    override val name: String = "channel"
    override fun send(frame: ConnectionMessage) {}
    override fun subscribe(lifetime: Lifetime, filter: (ConnectionMessage) -> Boolean, handler: (ConnectionMessage) -> Unit) {}
    override fun onError(lifetime: Lifetime, handler: (Throwable) -> Unit) {}
    override fun open() {}
    override suspend fun receive(): ConnectionResponse = ConnectionResponse(true)
    override fun startReading() {}
  }

  @Test
  fun `starting a connection gives the connected session, or the failure and ends the lifetime`() = runBlocking {
    val lifetime = LifetimeDefinition()
    // The session's lifetime is nested in the test's lifetime, so terminating the outer lifetime
    // also ends the session's lifetime.
    val session = ClientSession("tcp", "token", Channel, lifetime.createNested())
    // The lambda is invoked with the runBlocking coroutine scope as its argument.
    val connected = ConnectionStartLambda(SplitConnection(Registry { session }), lifetime)(this)
    assertSame(session, (connected as ConnectionResult.Connected).session)
    assertTrue(lifetime.isAlive)

    val failure = ConnectionException("no transport")
    // This run reuses the lifetime that is still alive after the successful run. Failed is
    // compared by equality with the very exception object that was thrown.
    val failed = ConnectionStartLambda(SplitConnection(Registry { throw failure }), lifetime)(this)
    assertEquals(ConnectionResult.Failed(failure), failed)
    assertFalse(lifetime.isAlive)
  }
}
