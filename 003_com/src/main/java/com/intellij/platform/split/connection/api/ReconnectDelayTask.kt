/*
 * Suspends the calling coroutine for the reconnect delay, which is read from the connection
 * services on each run.
 */
package com.intellij.platform.split.connection.api

import com.intellij.platform.split.connection.shared.settings.services.ConnectionServices
import kotlinx.coroutines.delay

internal class ReconnectDelayTask {
  suspend fun run() {
    delay(ConnectionServices.reconnectDelay().get())
  }
}
