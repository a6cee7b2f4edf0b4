/*
 * Checks the connection coroutine helpers against real timing. ConnectionStateCollector should not
 * finish while the state is EmptyState, and should return at once when the state is already
 * settled. ReconnectDelayTask should sleep at least the reconnect delay setting, and TimeoutWait
 * at least its milliseconds. ScheduledRetryTask should hand its two bounds to the callback.
 */
package com.intellij.platform.split.connection.api

import com.intellij.platform.split.connection.channel.timeout.Flags
import com.intellij.platform.split.connection.channel.timeout.TimeoutWait
import com.intellij.platform.split.connection.property.ConnectedState
import com.intellij.platform.split.connection.property.ConnectionState
import com.intellij.platform.split.connection.property.ConnectionStates
import com.intellij.platform.split.connection.shared.settings.services.ConnectionServices
import com.jetbrains.rd.util.reactive.Property
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.measureTime

class ConnectionCoroutineHelpersTest {
  @Test
  fun `the helpers wait for the first settled state, the reconnect delay, a timeout and a retry`() = runBlocking {
    val state = Property<ConnectionState>(ConnectionStates.EmptyState)
    val holder = object : ConnectionHolder {
      override val connected = state
    }
    // UNDISPATCHED runs the collector in this thread up to its first suspension, so by the check
    // below it is already subscribed and waiting on EmptyState.
    val settled = async(start = CoroutineStart.UNDISPATCHED) { ConnectionStateCollector(holder)() }
    yield()
    assertFalse(settled.isCompleted)
    state.set(ConnectedState)
    assertEquals(ConnectedState, settled.await())

    val reconnectDelay = ConnectionServices.reconnectDelay()
    val before = reconnectDelay.value
    // The setting is a shared singleton, so the finally block restores the old value for other
    // tests.
    reconnectDelay.value = 50.milliseconds
    try {
      assertTrue(measureTime { ReconnectDelayTask().run() } >= 50.milliseconds)
    }
    finally {
      reconnectDelay.value = before
    }

    assertTrue(measureTime { TimeoutWait(Flags(), 30)(this) } >= 30.milliseconds)

    val retries = mutableListOf<Pair<Long, Long>>()
    // The lambda records each (start, end) pair it receives; exactly one call with 10 and 20 is
    // expected.
    ScheduledRetryTask({ start, end -> retries.add(start to end) }, 10, 20).run()
    assertEquals(listOf(10L to 20L), retries)
  }

  @Test
  fun `a state that is settled already is given at once`() = runBlocking {
    val holder = object : ConnectionHolder {
      override val connected = Property<ConnectionState>(ConnectedState)
    }
    assertEquals(ConnectedState, ConnectionStateCollector(holder)())
  }
}
