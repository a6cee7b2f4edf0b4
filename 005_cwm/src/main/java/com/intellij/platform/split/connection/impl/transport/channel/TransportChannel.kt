package com.intellij.platform.split.connection.impl.transport.channel

import com.intellij.platform.split.connection.TransportType

/** The channel a connection is carried over. */
interface TransportChannel {
  fun getTransportType(): TransportType
}
