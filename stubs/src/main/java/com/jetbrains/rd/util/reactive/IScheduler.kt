// Stand-in for the rd framework's scheduler: where queued actions run.
package com.jetbrains.rd.util.reactive

interface IScheduler {
  fun queue(action: () -> Unit)

  val isActive: Boolean

  fun assertThread() {}

  fun invokeOrQueue(action: () -> Unit) {
    if (isActive) action() else queue(action)
  }
}
