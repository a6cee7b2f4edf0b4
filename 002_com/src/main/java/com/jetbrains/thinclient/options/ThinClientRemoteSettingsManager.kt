package com.jetbrains.thinclient.options

import com.intellij.openapi.Disposable
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.project.Project
import java.util.ArrayDeque
import java.util.WeakHashMap
import javax.swing.JComponent

/**
 * Keeps, per client session, what the backend's settings pages share: the components moved to the client directly
 * (most recent first, a few per project). Disposed with the session's settings; the pages' lifetimes nest in it.
 */
class ThinClientRemoteSettingsManager : Disposable {
  private val caches = HashMap<Project?, FixedSizeFifoDeque<JComponent>>()

  @Synchronized
  fun getDirectTransferComponentsCache(project: Project?): FixedSizeFifoDeque<JComponent> =
    caches.getOrPut(project) { FixedSizeFifoDeque(DIRECT_TRANSFER_CACHE_SIZE) }

  override fun dispose() {
    synchronized(this) { caches.clear() }
  }

  /** At most [maxSize] items, newest first; putting past the limit drops the oldest that may be dropped. */
  class FixedSizeFifoDeque<T>(private val maxSize: Int) {
    private val items = ArrayDeque<T>()

    @Synchronized
    fun contains(item: T): Boolean = items.contains(item)

    @Synchronized
    fun remove(item: T) {
      items.remove(item)
    }

    /** Puts [item] first; items in [keep]'s answer are not dropped to make room. */
    @Synchronized
    fun putAsFirst(item: T, keep: () -> Set<T>) {
      items.remove(item)
      items.addFirst(item)
      if (items.size <= maxSize) return
      val kept = keep() + item
      val it = items.descendingIterator()
      while (items.size > maxSize && it.hasNext()) {
        if (it.next() !in kept) it.remove()
      }
    }
  }

  companion object {
    const val DIRECT_TRANSFER_CACHE_SIZE: Int = 3

    private val managers = WeakHashMap<ClientAppSession, ThinClientRemoteSettingsManager>()

    @JvmStatic
    fun getInstance(session: ClientAppSession): ThinClientRemoteSettingsManager =
      synchronized(managers) { managers.getOrPut(session) { ThinClientRemoteSettingsManager() } }
  }
}
