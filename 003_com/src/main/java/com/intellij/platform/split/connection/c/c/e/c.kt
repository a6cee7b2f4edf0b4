package com.intellij.platform.split.connection.c.c.e

import com.intellij.codeWithMe.ClientId
import com.intellij.platform.split.connection.c.B
import com.intellij.platform.split.connection.c.W
import com.intellij.platform.split.connection.c.c.D
import com.intellij.platform.split.connection.c.c.T
import com.intellij.platform.split.connection.c.n
import com.intellij.platform.split.connection.c.G.G.x
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/** Waits for the host to take a client on a connection. */
object c {
  /** How long the host has to answer. */
  @Volatile
  var timeout: Duration = 30.seconds

  /** [D] when the connection is up, [T] when the host did not answer in time, null when the connection closed. */
  @JvmStatic
  suspend fun G(clientId: ClientId, context: Any?, connection: x.Connection): Any? {
    val state = withTimeoutOrNull(timeout) { connection.states.first { it == B.a || it == W.a || it is n } }
    return when {
      state == null -> T(connection.getName())
      state == B.a -> D(connection.getName())
      else -> null
    }
  }
}
