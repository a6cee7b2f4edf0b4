// Stand-in for the host's thread assertions: a call from the wrong thread fails.
package com.intellij.util.concurrency

import java.awt.EventQueue

object ThreadingAssertions {
  @JvmStatic
  fun assertEventDispatchThread() {
    check(EventQueue.isDispatchThread()) { "Access is allowed from the event dispatch thread only; current thread: ${Thread.currentThread()}" }
  }

  @JvmStatic
  fun assertBackgroundThread() {
    check(!EventQueue.isDispatchThread()) { "Access from the event dispatch thread is not allowed" }
  }
}
