package com.intellij.platform.split.connection.client.transport.errors

/** No transport could be connected. */
class ConnectionException(message: String) : Exception(message)
