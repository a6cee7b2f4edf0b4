package com.intellij.platform.split.connection.network.turn.attribute

import org.ice4j.TransportAddress
import org.ice4j.attribute.Attribute
import org.ice4j.attribute.XorMappedAddressAttribute
import org.ice4j.message.Message

/** Reads addresses out of STUN/TURN messages. */
object TurnAttributeCollector {
  /** The mapped address of a response that carries it XOR-ed with the transaction id. */
  fun getMappedAddress(message: Message): TransportAddress {
    val attribute = message.getAttribute(Attribute.XOR_MAPPED_ADDRESS) as? XorMappedAddressAttribute
      ?: throw IllegalArgumentException("Message without a mapped address")
    return attribute.getAddress(message.transactionID)
  }
}
