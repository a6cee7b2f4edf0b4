/*
 * Tests the TURN response callbacks against a TurnClient whose clock reads the mutable now field,
 * so a step can move time forward and then check expiry times in milliseconds. Allocate responses
 * are built from real allocate requests. The first test runs all five callbacks in turn on one
 * client; the others check a refused allocation and a channel whose binding is not yet answered.
 */
package com.intellij.platform.split.connection.network.turn

import com.intellij.platform.split.connection.network.turn.data.ChannelState
import kotlinx.coroutines.runBlocking
import org.ice4j.Transport
import org.ice4j.TransportAddress
import org.ice4j.message.Message
import org.ice4j.message.MessageFactory
import org.ice4j.stack.TransactionID
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class TurnResponseCallbacksTest {
  private var now = 1_000_000L
  /**
   * The lambda reads now on each call, so changing now moves the client's time.
   */
  private val client = TurnClient { now }
  private val peer = TransportAddress("127.0.0.1", 40000, Transport.UDP)
  private val relayed = TransportAddress("127.0.0.1", 50000, Transport.UDP)

  private fun allocateResponse(lifetimeSeconds: Int): Message {
    val request = MessageFactory.createAllocateRequest()
    request.transactionID = TransactionID.createNewTransactionID().bytes
    val response = MessageFactory.createAllocationResponse(request, TransportAddress("127.0.0.1", 30000, Transport.UDP), relayed, lifetimeSeconds)
    // The response takes the request's transaction ID so the two match as a request and its
    // answer.
    response.transactionID = request.transactionID
    return response
  }

  @Test
  fun `the five TURN callbacks update the allocation, the channel binding and the permissions`() = runBlocking {
    val allocate = allocateResponse(600)
    assertSame(allocate, AllocateTurnRequest(client)(allocate))
    assertEquals(relayed, client.relayedAddress)
    // A lifetime in seconds becomes an expiry in milliseconds: 1_000_000 + 600 × 1000 = 1_600_000.
    assertEquals(now + 600_000, client.allocationExpiresAt)

    now += 1000
    AllocateWithAuthTurnRequest(client)(allocateResponse(300))
    // Allocating again at 1_001_000 replaces the expiry with 1_001_000 + 300_000.
    assertEquals(now + 300_000, client.allocationExpiresAt)

    val bound = MessageFactory.createChannelBindResponse()
    assertSame(bound, ChannelBindRequest(client, '\u4000', peer)(bound))
    val channel = client.channels.getValue('\u4000')
    assertEquals(ChannelState.ACTIVE, channel.state.get())
    assertEquals(peer, channel.peer)
    // A bound channel expires 600_000 ms after the bind.
    assertEquals(now + 600_000, channel.expiresAt)

    now += 5000
    ChannelBindWithNonceRequest(client, '\u4000', peer)(MessageFactory.createChannelBindResponse())
    // Rebinding with a nonce keeps the same channel object and only moves its expiry forward.
    assertSame(channel, client.channels.getValue('\u4000'))
    assertEquals(now + 600_000, channel.expiresAt)

    CreatePermissionRequest(client, peer)(MessageFactory.createCreatePermissionResponse())
    // A permission expires 300_000 ms after it is created.
    assertEquals(now + 300_000, client.permissions[peer])
  }

  @Test
  fun `an allocate response without a relayed address is refused and leaves no allocation`() {
    assertThrows<IllegalArgumentException> {
      // A channel bind response carries no relayed address, so the allocate callback must throw.
      runBlocking { AllocateTurnRequest(client)(MessageFactory.createChannelBindResponse()) }
    }
    assertNull(client.relayedAddress)
    assertEquals(0, client.allocationExpiresAt)
  }

  @Test
  fun `a channel is pending until its binding is answered`() {
    val channel = client.getOrPutChannelInfo('\u4001', peer)
    assertEquals(ChannelState.PENDING, channel.state.get())
    assertEquals(0, channel.expiresAt)
  }
}
