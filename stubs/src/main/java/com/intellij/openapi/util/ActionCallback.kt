// Stand-in for the host's action callback: a result that is done or rejected once, running what waits for it.
package com.intellij.openapi.util

import java.util.concurrent.CopyOnWriteArrayList

open class ActionCallback {
  @Volatile
  var isDone: Boolean = false
    private set
  private val onDone = CopyOnWriteArrayList<Runnable>()

  fun setDone(): ActionCallback {
    if (!isDone) {
      isDone = true
      onDone.forEach(Runnable::run)
    }
    return this
  }

  @Volatile
  var isRejected: Boolean = false
    private set
  private val onRejected = CopyOnWriteArrayList<Runnable>()

  /** Rejects this callback, unless it is done already. */
  fun setRejected(): ActionCallback {
    if (!isDone && !isRejected) {
      isRejected = true
      onRejected.forEach(Runnable::run)
    }
    return this
  }

  fun doWhenRejected(runnable: Runnable): ActionCallback {
    if (isRejected) runnable.run() else onRejected.add(runnable)
    return this
  }

  fun doWhenDone(runnable: Runnable): ActionCallback {
    if (isDone) runnable.run() else onDone.add(runnable)
    return this
  }

  companion object {
    @JvmField
    val DONE: ActionCallback = ActionCallback().setDone()

    @JvmField
    val REJECTED: ActionCallback = ActionCallback().setRejected()
  }
}
