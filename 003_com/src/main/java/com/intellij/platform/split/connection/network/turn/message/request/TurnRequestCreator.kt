/*
 * Builds a STUN/TURN request through the caller's factory with a fresh transaction id, stamps that
 * id's bytes onto the message, and logs the request at trace level.
 */
package com.intellij.platform.split.connection.network.turn.message.request

import com.intellij.openapi.diagnostic.Logger
import org.ice4j.message.Message
import org.ice4j.stack.TransactionID

/** Builds STUN/TURN requests, each with a new transaction id. */
object TurnRequestCreator {
  private val logger = Logger.getInstance(TurnRequestCreator::class.java)

  fun create(name: String, factory: (TransactionID) -> Message): Message {
    val transactionId = TransactionID.createNewTransactionID()
    val message = factory(transactionId)
    message.transactionID = transactionId.bytes
    if (logger.isTraceEnabled) logger.trace("$name request $transactionId")
    return message
  }
}
