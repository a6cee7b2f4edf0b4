// Stand-in for the host's promise: a result that is there now or later.
package org.jetbrains.concurrency

import java.util.concurrent.CompletableFuture

interface Promise<T> {
  fun blockingGet(timeoutMs: Int): T?
}

/** A promise kept by a future. */
class FuturePromise<T>(private val future: CompletableFuture<T>) : Promise<T> {
  override fun blockingGet(timeoutMs: Int): T? = future.get(timeoutMs.toLong(), java.util.concurrent.TimeUnit.MILLISECONDS)
}

fun <T> resolvedPromise(): Promise<T> = FuturePromise(CompletableFuture.completedFuture<T>(null))

fun <T> resolvedPromise(value: T): Promise<T> = FuturePromise(CompletableFuture.completedFuture(value))
