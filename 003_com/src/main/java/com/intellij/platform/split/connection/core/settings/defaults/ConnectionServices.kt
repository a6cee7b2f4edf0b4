package com.intellij.platform.split.connection.core.settings.defaults

import com.intellij.platform.split.connection.core.settings.ConnectionSetting
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/** Default behaviour of connections. */
object ConnectionServices {
  private val cancellationStrategy = CancellationStrategy(ConnectionSetting("connection.soft.cancellation.timeout", 1.seconds))

  fun getDefaultCancellationStrategy(): CancellationStrategy = cancellationStrategy

  /** How a connection's loop is stopped: it gets [timeout] to end by itself before it is cancelled. */
  class CancellationStrategy(private val timeoutSetting: ConnectionSetting<Duration>) {
    fun timeout(): Duration = timeoutSetting.value
  }
}
