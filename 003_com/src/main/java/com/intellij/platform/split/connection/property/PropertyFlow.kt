package com.intellij.platform.split.connection.property

import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.callbackFlow

/** The values of a [ThreadSafeProperty] as a flow: the current one, then each change, while collected. */
internal class PropertyFlow(private val property: ThreadSafeProperty) : Flow<ConnectionState> {
  override suspend fun collect(collector: FlowCollector<ConnectionState>) {
    callbackFlow {
      val adviseLifetime = LifetimeDefinition()
      property.advise(adviseLifetime) { trySend(it) }
      awaitClose { adviseLifetime.terminate() }
    }.collect(collector)
  }
}
