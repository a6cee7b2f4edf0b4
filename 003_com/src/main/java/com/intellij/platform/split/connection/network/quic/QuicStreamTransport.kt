package com.intellij.platform.split.connection.network.quic

import com.intellij.platform.split.connection.property.ThreadSafeProperty
import java.util.concurrent.BlockingDeque

/** One QUIC stream as queues: bytes to send, bytes received, and wake-ups of the transport's thread. */
internal abstract class QuicStreamTransport {
  abstract val name: String
  abstract val receivedQueue: BlockingDeque<ByteArray>
  abstract val toSendQueue: BlockingDeque<ByteArray>
  abstract val wakeupQueue: BlockingDeque<Boolean>

  abstract fun getConnected(): ThreadSafeProperty
}

/** The QUIC connection timed out. */
class QuicTimeoutException(message: String) : Exception(message)
