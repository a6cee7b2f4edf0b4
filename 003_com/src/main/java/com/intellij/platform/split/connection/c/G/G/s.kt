package com.intellij.platform.split.connection.c.G.G

import com.intellij.platform.split.connection.TransportType

/** The settings of one connection to open: its transport and the endpoint to reach. */
class s(val transportType: TransportType, val endpoint: String) {
  override fun toString(): String = "${transportType.stringId}:$endpoint"
}
