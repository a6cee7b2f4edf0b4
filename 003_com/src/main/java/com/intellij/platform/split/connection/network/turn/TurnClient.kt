package com.intellij.platform.split.connection.network.turn

import com.intellij.platform.split.connection.network.turn.data.ChannelState
import org.ice4j.TransportAddress
import org.ice4j.attribute.Attribute
import org.ice4j.attribute.LifetimeAttribute
import org.ice4j.attribute.XorRelayedAddressAttribute
import org.ice4j.message.Message
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

/** The client side of a TURN allocation: the relayed address, the channel bindings and the peer permissions. */
internal class TurnClient(private val clock: () -> Long = System::currentTimeMillis) {
  @Volatile
  var relayedAddress: TransportAddress? = null
    private set

  /** When the allocation ends (ms); 0 while there is none. */
  @Volatile
  var allocationExpiresAt: Long = 0
    private set

  val channels = ConcurrentHashMap<Char, ChannelInfo>()

  /** When the permission for each peer ends (ms). */
  val permissions = ConcurrentHashMap<TransportAddress, Long>()

  /** Takes the relayed address and the lifetime of the allocation from a successful Allocate response. */
  fun activateAllocationFromSuccessResponse(response: Message) {
    val relayed = response.getAttribute(Attribute.XOR_RELAYED_ADDRESS) as? XorRelayedAddressAttribute
      ?: throw IllegalArgumentException("Allocate response without a relayed address")
    val lifetime = (response.getAttribute(Attribute.LIFETIME) as? LifetimeAttribute)?.lifetime ?: DEFAULT_ALLOCATION_SECONDS
    relayedAddress = relayed.getAddress(response.transactionID)
    allocationExpiresAt = clock() + TimeUnit.SECONDS.toMillis(lifetime.toLong())
  }

  /** The binding of [channelNumber], created for [peer] if there is none yet. */
  fun getOrPutChannelInfo(channelNumber: Char, peer: TransportAddress): ChannelInfo =
    channels.computeIfAbsent(channelNumber) { ChannelInfo(it, peer, clock) }

  /** Renews the permission for [peer]. */
  fun updatePeerPermissions(peer: TransportAddress) {
    permissions[peer] = clock() + PERMISSION_LIFETIME_MS
  }

  companion object {
    private const val DEFAULT_ALLOCATION_SECONDS = 600
    private val PERMISSION_LIFETIME_MS = TimeUnit.MINUTES.toMillis(5)
    val CHANNEL_LIFETIME_MS = TimeUnit.MINUTES.toMillis(10)
  }
}

/** A TURN channel binding of [number] to [peer]. */
internal class ChannelInfo(val number: Char, val peer: TransportAddress, private val clock: () -> Long) {
  val state = AtomicReference(ChannelState.PENDING)

  /** When the binding ends (ms); 0 until it is refreshed. */
  @Volatile
  var expiresAt: Long = 0
    private set

  fun updateChannelLifetimeFromNow() {
    expiresAt = clock() + TurnClient.CHANNEL_LIFETIME_MS
  }
}
