/*
 * Holds one logger named after the SocketConnection class and returns it through getLogger.
 */
package com.intellij.platform.split.connection.api

import com.intellij.openapi.diagnostic.Logger

internal object ReconnectLogHolder {
  private val logger: Logger = Logger.getInstance(SocketConnection::class.java)

  fun getLogger(): Logger = logger
}
