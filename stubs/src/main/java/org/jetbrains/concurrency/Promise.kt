// Stand-in for the host's promise: a result that is there now or later.
package org.jetbrains.concurrency

import java.util.concurrent.CompletableFuture

interface Promise<T> {
  fun blockingGet(timeoutMs: Int): T?

  /** Calls [handler] with the value once the promise is kept. */
  fun onSuccess(handler: (T) -> Unit): Promise<T>

  /** Calls [handler] with the error once the promise is broken (or cancelled). */
  fun onError(handler: (Throwable) -> Unit): Promise<T>
}

/** A promise kept by a future. */
class FuturePromise<T>(private val future: CompletableFuture<T>) : Promise<T> {
  override fun blockingGet(timeoutMs: Int): T? = future.get(timeoutMs.toLong(), java.util.concurrent.TimeUnit.MILLISECONDS)

  override fun onSuccess(handler: (T) -> Unit): Promise<T> = apply { future.thenAccept { handler(it) } }

  override fun onError(handler: (Throwable) -> Unit): Promise<T> = apply {
    future.whenComplete { _, error -> if (error != null) handler((error as? java.util.concurrent.CompletionException)?.cause ?: error) }
  }
}

object Promises {
  /** A promise that is broken at once, as cancelled. */
  @JvmStatic
  fun <T> cancelledPromise(): Promise<T> =
    FuturePromise(CompletableFuture<T>().also { it.completeExceptionally(java.util.concurrent.CancellationException()) })
}

fun <T> resolvedPromise(): Promise<T> = FuturePromise(CompletableFuture.completedFuture<T>(null))

fun <T> resolvedPromise(value: T): Promise<T> = FuturePromise(CompletableFuture.completedFuture(value))
