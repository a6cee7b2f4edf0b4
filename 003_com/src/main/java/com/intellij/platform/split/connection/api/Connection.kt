package com.intellij.platform.split.connection.api

import com.intellij.platform.split.connection.property.ThreadSafeProperty
import java.nio.channels.ByteChannel

/** A transport connection: its state, its name and the channel that carries its bytes. */
internal interface Connection : ConnectionHolder {
  override val connected: ThreadSafeProperty
  val name: String
  val byteChannel: ByteChannel
}
