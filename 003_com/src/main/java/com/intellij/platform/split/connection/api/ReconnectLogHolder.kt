package com.intellij.platform.split.connection.api

import com.intellij.openapi.diagnostic.Logger

internal object ReconnectLogHolder {
  val logger: Logger = Logger.getInstance(SocketConnection::class.java)
}
