package com.intellij.platform.split.connection.client.protocol.channel

import com.intellij.platform.split.connection.transport.channel.message.ConnectionMessage
import com.intellij.platform.split.connection.transport.channel.message.ConnectionMessageCodec
import java.nio.ByteBuffer

/** Asks the other side to take this transport for the session named by [token]. */
data class ConnectionRequest(val token: String) : ConnectionMessage {
  override fun buffer(): ByteBuffer {
    val bytes = token.toByteArray(Charsets.UTF_8)
    return ByteBuffer.allocate(1 + bytes.size).put(ConnectionMessageCodec.REQUEST).put(bytes).rewind()
  }
}

/** The result of binding a transport: the other side accepted it, and it is ready or not. */
data class Accepted(val isReady: Boolean)

/** Builds the messages a client sends. */
object Messages {
  fun forToken(token: String): ConnectionMessage = ConnectionRequest(token)
}
