package com.intellij.platform.split.connection.channel.timeout

import kotlinx.coroutines.delay

/** Waits of the channel layer. */
class Flags {
  /** Suspends for [timeoutMillis] milliseconds. */
  suspend fun awaitTimeout(timeoutMillis: Long) {
    delay(timeoutMillis)
  }
}
