package com.intellij.platform.split.connection.api

/** A named channel of a connection. */
interface ChannelHandle {
  val name: String
}
