package com.jetbrains.thinclient.connect

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** A flow of client sessions to run through the shared [coordinator]. */
class FlowProvider(val flow: Flow<*>) {
  companion object {
    val coordinator: ConnectionCoordinator = ConnectionCoordinator()
  }
}

/** The client sessions of [source] whose lifetime is still alive; other values are skipped. */
class TransformedFlow(private val source: Flow<*>) : Flow<ClientSession> {
  override suspend fun collect(collector: FlowCollector<ClientSession>) {
    source.collect { value ->
      if (value is ClientSession && value.lifetime.isAlive) {
        collector.emit(value)
      }
    }
  }
}

/** Runs each session it is given through the shared coordinator, until the session ends. */
object CollectorHolder : FlowCollector<ClientSession> {
  override suspend fun emit(value: ClientSession) {
    ConnectionCoordinator.runSession(FlowProvider.coordinator, value)
  }
}
