package com.intellij.platform.split.connection.c.G.c

import java.util.concurrent.atomic.AtomicLong

/** Wire statistics of one entity: the messages and bytes sent and received for it. */
class G(val entityId: Long) {
  val messagesSent: AtomicLong = AtomicLong()
  val bytesSent: AtomicLong = AtomicLong()
  val messagesReceived: AtomicLong = AtomicLong()
  val bytesReceived: AtomicLong = AtomicLong()

  fun sent(bytes: Int) {
    messagesSent.incrementAndGet()
    bytesSent.addAndGet(bytes.toLong())
  }

  fun received(bytes: Int) {
    messagesReceived.incrementAndGet()
    bytesReceived.addAndGet(bytes.toLong())
  }
}
