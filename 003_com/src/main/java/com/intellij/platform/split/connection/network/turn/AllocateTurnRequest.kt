/*
 * Suspending handler that passes a response to the TURN client to activate its allocation, then
 * returns the response unchanged.
 */
package com.intellij.platform.split.connection.network.turn

import org.ice4j.message.Message

internal class AllocateTurnRequest(private val turnClient: TurnClient) : suspend (Message) -> Message {
  override suspend fun invoke(response: Message): Message {
    turnClient.activateAllocationFromSuccessResponse(response)
    return response
  }
}
