package com.intellij.platform.split.connection.shared.settings.services

import com.intellij.platform.split.connection.core.settings.ConnectionSetting
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/** Settings shared by both sides of a connection. */
object ConnectionServices {
  private val reconnectDelay = ConnectionSetting<Duration>("connection.reconnect.delay", 1.seconds)

  /** The pause before a lost connection is tried again. */
  fun reconnectDelay(): ConnectionSetting<Duration> = reconnectDelay
}
