// Stand-in for the host's progress reporting: counts the finished steps of a task.
package com.intellij.platform.util.progress

import java.util.concurrent.atomic.AtomicInteger

class ProgressReporter(val size: Int) {
  private val done = AtomicInteger()

  val finishedSteps: Int get() = done.get()

  suspend fun <T> itemStep(action: suspend () -> T): T = try {
    action()
  }
  finally {
    done.incrementAndGet()
  }
}

suspend fun <T> reportProgress(size: Int, action: suspend (ProgressReporter) -> T): T = action(ProgressReporter(size))

suspend fun <T> indeterminateStep(text: String?, action: suspend () -> T): T = action()
