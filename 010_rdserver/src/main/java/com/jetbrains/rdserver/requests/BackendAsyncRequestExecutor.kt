package com.jetbrains.rdserver.requests

import kotlinx.coroutines.sync.Mutex

/**
 * Runs a client's asynchronous requests; a retry of all pending requests moves [globalRetryTimestamp] on.
 */
class BackendAsyncRequestExecutor {
  /** One generation of request retries. */
  data class RetryTimestamp(val generation: Int) {
    fun incrementGeneration(): RetryTimestamp = RetryTimestamp(generation + 1)
  }

  val retryTimestampMutex: Mutex = Mutex()

  var globalRetryTimestamp: RetryTimestamp = RetryTimestamp(0)

  /** Whether a request made at [timestamp] is older than the last retry. */
  fun isOutdated(timestamp: RetryTimestamp): Boolean = timestamp.generation < globalRetryTimestamp.generation
}
