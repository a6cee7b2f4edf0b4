package com.intellij.platform.split.connection.channel.timeout

import kotlinx.coroutines.CoroutineScope

// Coroutine body that waits on the flags for the given timeout.
internal class TimeoutWait(private val flags: Flags, private val timeoutMillis: Long) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    flags.awaitTimeout(timeoutMillis)
  }
}
