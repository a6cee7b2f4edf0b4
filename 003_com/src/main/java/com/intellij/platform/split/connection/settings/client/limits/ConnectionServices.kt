package com.intellij.platform.split.connection.settings.client.limits

import com.intellij.platform.split.connection.core.settings.ConnectionSetting
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes

/** Limits on what is kept for each client. */
object ConnectionServices {
  private val checkInterval = ConnectionSetting<Duration>("connection.client.check.interval", 1.minutes)
  private val sizeLimit = ConnectionSetting<Long>("connection.client.size.limit", 256L * 1024 * 1024)

  /** How often the kept entries are checked. */
  fun checkIntervalSetting(): ConnectionSetting<Duration> = checkInterval

  /** The most bytes one client's entry may hold. */
  fun sizeLimitSetting(): ConnectionSetting<Long> = sizeLimit
}
