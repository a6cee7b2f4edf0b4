package com.jetbrains.thinclient.connect

import com.intellij.openapi.diagnostic.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds

/** While a reconnection to [connectionInfo] goes on, logs every few seconds that it is still going on. */
class ConnectionWatcher(private val connectionInfo: ConnectionInfo, scope: CoroutineScope) {
  init {
    scope.launch {
      var seconds = 0
      while (isActive) {
        delay(INTERVAL)
        seconds += INTERVAL.inWholeSeconds.toInt()
        LOG.info("still reconnecting to ${connectionInfo.uri} after $seconds s")
      }
    }
  }

  companion object {
    private val INTERVAL = 10.seconds
    private val LOG = Logger.getInstance(ConnectionWatcher::class.java)
  }
}
