package com.intellij.platform.split.connection.transport.channel.message

import com.intellij.platform.split.connection.client.protocol.channel.ConnectionRequest
import java.nio.ByteBuffer

/** A message of the connection handshake; [buffer] gives its encoded form. */
interface ConnectionMessage {
  fun buffer(): ByteBuffer
}

/** The other side's answer to a connection request. */
data class ConnectionResponse(val accepted: Boolean) : ConnectionMessage {
  override fun buffer(): ByteBuffer = ByteBuffer.wrap(byteArrayOf(ConnectionMessageCodec.RESPONSE, if (accepted) 1 else 0))
}

/** Acknowledges that a message arrived. */
object ConnectionAck : ConnectionMessage {
  override fun buffer(): ByteBuffer = ByteBuffer.wrap(byteArrayOf(ConnectionMessageCodec.ACK))

  override fun toString(): String = "ConnectionAck"
}

/** A message arrived that is not of the expected type. */
class ConnectionTypeException(expected: Class<*>, actual: Any) :
  Exception("Expected ${expected.simpleName}, got ${actual.javaClass.simpleName}: $actual")

/** Reads messages from their encoded form: a type byte, then the type's payload. */
object ConnectionMessageCodec {
  const val REQUEST: Byte = 0
  const val RESPONSE: Byte = 1
  const val ACK: Byte = 2

  fun parse(buffer: ByteBuffer): ConnectionMessage =
    when (val type = buffer.get()) {
      REQUEST -> ConnectionRequest(Charsets.UTF_8.decode(buffer.slice()).toString())
      RESPONSE -> ConnectionResponse(buffer.get() != 0.toByte())
      ACK -> ConnectionAck
      else -> throw IllegalArgumentException("Unknown message type $type")
    }
}
