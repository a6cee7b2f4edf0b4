/*
 * Stores a start and end time and passes both to the scheduler's retry call when run.
 */
package com.intellij.platform.split.connection.api

internal class ScheduledRetryTask(
  private val scheduler: RetryScheduler,
  private val startTime: Long,
  private val endTime: Long,
) {
  suspend fun run() {
    scheduler.retry(startTime, endTime)
  }
}
