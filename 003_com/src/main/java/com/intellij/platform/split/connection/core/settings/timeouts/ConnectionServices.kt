package com.intellij.platform.split.connection.core.settings.timeouts

import com.intellij.platform.split.connection.core.settings.ConnectionSetting
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/** Time limits of connection attempts. */
object ConnectionServices {
  private val connectTimeout = ConnectionSetting<Duration>("connection.connect.timeout", 30.seconds)
  private val readyTimeout = ConnectionSetting<Duration>("connection.ready.timeout", 10.seconds)

  /** How long an attempt may take to give a ready session. */
  fun connectTimeout(): ConnectionSetting<Duration> = connectTimeout

  /** How long a transport may take to answer that it is ready. */
  fun readyTimeout(): ConnectionSetting<Duration> = readyTimeout
}
