package com.intellij.platform.split.connection.G

/** What the host told a client about its session: [B] the session id, [c] whether the session runs licensed. */
class x(private val sessionId: String, private val licensed: Boolean) {
  fun B(): String = sessionId

  fun c(): Boolean = licensed
}
