package com.intellij.platform.split.connection.api

/** Plans the next try of something that failed, given when the failed try started and ended (ms). */
fun interface RetryScheduler {
  suspend fun retry(startTime: Long, endTime: Long)
}
