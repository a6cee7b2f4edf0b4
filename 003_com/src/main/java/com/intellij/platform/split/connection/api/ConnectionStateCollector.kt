package com.intellij.platform.split.connection.api

import com.jetbrains.rd.util.threading.coroutines.nextValue
import com.intellij.platform.split.connection.property.ConnectionState
import com.intellij.platform.split.connection.property.ConnectionStates

class ConnectionStateCollector(private val holder: ConnectionHolder) {
  // Suspends until the connection reports a state other than the pending one
  suspend operator fun invoke(): ConnectionState =
    holder.connected.nextValue { state -> state != ConnectionStates.EmptyState }
}
