// Stand-in for the host's low-memory watcher: calls every registered listener when memory runs low.
package com.intellij.openapi.util

import java.util.concurrent.CopyOnWriteArrayList

class LowMemoryWatcher private constructor(private val runnable: Runnable) {
  fun stop() {
    watchers.remove(this)
  }

  companion object {
    private val watchers = CopyOnWriteArrayList<LowMemoryWatcher>()

    @JvmStatic
    fun register(runnable: Runnable): LowMemoryWatcher = LowMemoryWatcher(runnable).also { watchers.add(it) }

    /** Tells every registered listener that memory is low (the host does so when the heap is nearly full). */
    @JvmStatic
    fun onLowMemorySignalReceived() {
      watchers.forEach { it.runnable.run() }
    }
  }
}
