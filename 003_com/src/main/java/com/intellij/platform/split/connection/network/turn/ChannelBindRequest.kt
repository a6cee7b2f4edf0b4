/*
 * Suspending response handler that records a bound channel in the TURN client and passes the
 * response through unchanged.
 */
package com.intellij.platform.split.connection.network.turn

import com.intellij.platform.split.connection.network.turn.data.ChannelState
import org.ice4j.TransportAddress
import org.ice4j.message.Message

internal class ChannelBindRequest(
  private val turnClient: TurnClient,
  private val channelNumber: Char,
  private val peerAddress: TransportAddress,
) : suspend (Message) -> Message {
  override suspend fun invoke(response: Message): Message {
    val channel = turnClient.getOrPutChannelInfo(channelNumber, peerAddress)
    channel.state.set(ChannelState.ACTIVE)
    // The lifetime is counted from when this response is handled, after the channel is marked
    // active.
    channel.updateChannelLifetimeFromNow()
    return response
  }
}
