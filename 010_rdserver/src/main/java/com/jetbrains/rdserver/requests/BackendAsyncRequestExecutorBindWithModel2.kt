/*
 * Advances the generation of the executor's shared global retry timestamp while holding its mutex.
 */
package com.jetbrains.rdserver.requests

import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.sync.withLock

private suspend fun BackendAsyncRequestExecutor.bindWithModel2(lifetime: Lifetime, value: Unit) {
    // The lock makes this read-increment-write one step, so callers holding it cannot overwrite
    // each other's increment.
    retryTimestampMutex.withLock { globalRetryTimestamp = globalRetryTimestamp.incrementGeneration() }
}
