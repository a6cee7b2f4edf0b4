// Stand-in for the host's read actions: a non-blocking read action computes its value on a pool thread, unless it
// has expired, and hands the value to its UI-thread continuation.
package com.intellij.openapi.application

import com.intellij.openapi.project.Project
import com.intellij.util.Consumer
import java.awt.EventQueue
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor
import java.util.function.BooleanSupplier

object ReadAction {
  @JvmStatic
  fun <T> nonBlocking(task: Callable<T>): NonBlockingReadAction<T> = NonBlockingReadAction(task, emptyList(), null, null)

  /**
   * This runs with no read lock; the platform holds one throughout.
   */
  @JvmStatic
  fun <T> compute(computation: () -> T): T = computation()
}

class NonBlockingReadAction<T> internal constructor(
  private val task: Callable<T>,
  private val expirations: List<BooleanSupplier>,
  private val uiContinuation: Consumer<in T>?,
  private val modality: ModalityState?,
) {
  fun expireWhen(expiration: BooleanSupplier): NonBlockingReadAction<T> = NonBlockingReadAction(task, expirations + expiration, uiContinuation, modality)

  /** Documents are always committed in this stand-in. */
  fun withDocumentsCommitted(project: Project): NonBlockingReadAction<T> = this

  /**
   * The modality is stored but ignored here; the continuation goes through invokeLater unchecked.
   */
  fun finishOnUiThread(modality: ModalityState, consumer: Consumer<in T>): NonBlockingReadAction<T> = NonBlockingReadAction(task, expirations, consumer, modality)

  private val isExpired: Boolean get() = expirations.any { it.asBoolean }

  fun submit(executor: Executor): CompletableFuture<T> {
    val result = CompletableFuture<T>()
    executor.execute {
      if (isExpired) {
        result.completeExceptionally(CancellationException("expired"))
        return@execute
      }
      val value = try {
        task.call()
      }
      catch (e: Throwable) {
        result.completeExceptionally(e)
        return@execute
      }
      val continuation = uiContinuation
      if (continuation == null) result.complete(value)
      else EventQueue.invokeLater {
        if (isExpired) result.completeExceptionally(CancellationException("expired"))
        else {
          continuation.consume(value)
          result.complete(value)
        }
      }
    }
    return result
  }

  /**
   * This ignores the expiration conditions and takes no read lock.
   */
  fun executeSynchronously(): T = task.call()
}
