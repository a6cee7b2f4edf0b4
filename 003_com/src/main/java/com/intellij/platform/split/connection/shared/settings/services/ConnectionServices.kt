package com.intellij.platform.split.connection.shared.settings.services

import com.intellij.platform.split.connection.core.settings.ConnectionSetting
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

/** The settings of connections: time limits, reconnection, per-client limits and default behaviour. */
object ConnectionServices {
  private val connectTimeout = ConnectionSetting<Duration>("connection.connect.timeout", 30.seconds)
  private val readyTimeout = ConnectionSetting<Duration>("connection.ready.timeout", 10.seconds)
  private val reconnectDelay = ConnectionSetting<Duration>("connection.reconnect.delay", 1.seconds)
  private val checkInterval = ConnectionSetting<Duration>("connection.client.check.interval", 1.minutes)
  private val sizeLimit = ConnectionSetting<Long>("connection.client.size.limit", 256L * 1024 * 1024)
  private val cancellationStrategy = CancellationStrategy(ConnectionSetting("connection.soft.cancellation.timeout", 1.seconds))

  /** How long an attempt may take to give a ready session. */
  fun connectTimeout(): ConnectionSetting<Duration> = connectTimeout

  /** How long a transport may take to answer that it is ready. */
  fun readyTimeout(): ConnectionSetting<Duration> = readyTimeout

  /** The pause before a lost connection is tried again. */
  fun reconnectDelay(): ConnectionSetting<Duration> = reconnectDelay

  /** How often the kept entries are checked. */
  fun checkIntervalSetting(): ConnectionSetting<Duration> = checkInterval

  /** The most bytes one client's entry may hold. */
  fun sizeLimitSetting(): ConnectionSetting<Long> = sizeLimit

  fun getDefaultCancellationStrategy(): CancellationStrategy = cancellationStrategy

  /** How a connection's loop is stopped: it gets [timeout] to end by itself before it is cancelled. */
  class CancellationStrategy(private val timeoutSetting: ConnectionSetting<Duration>) {
    fun timeout(): Duration = timeoutSetting.value
  }
}
