package com.jetbrains.thinclient.connect.config.retry

import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/** The client's connection settings: the delay between connection attempts (system property "thinclient.retry.delay.ms"). */
object ConnectionDefaults {
  class Settings(val retryDelay: Duration)

  fun settings(): Settings = Settings((System.getProperty("thinclient.retry.delay.ms")?.toLongOrNull() ?: 1000L).milliseconds)
}
