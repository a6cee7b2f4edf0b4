// Stand-in for the rd platform's thread and coroutine helpers bound to a lifetime.
package com.jetbrains.rd.platform.codeWithMe.util

import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.Duration

/**
 * Launches [block]; when the lifetime ends, waits up to [timeout] for it to finish by itself, and otherwise calls
 * [onTimeout] with its job.
 */
fun Lifetime.launchAndJoinOnTerminationWithSoftCancellation(
  name: String,
  timeout: Duration,
  onTimeout: (Job) -> Unit,
  dispatcher: CoroutineDispatcher,
  block: suspend CoroutineScope.() -> Unit,
): Job {
  val job = CoroutineScope(dispatcher).launch(block = block)
  onTermination {
    val finished = runBlocking { withTimeoutOrNull(timeout) { job.join() } } != null
    if (!finished) onTimeout(job)
  }
  return job
}

object ThreadUtil {
  /** Waits a little for [thread] to end, then interrupts it and waits again. */
  @JvmStatic
  fun gracefullyJoinThread(thread: Thread) {
    if (thread == Thread.currentThread()) return
    thread.join(500)
    if (thread.isAlive) {
      thread.interrupt()
      thread.join(500)
    }
  }
}
