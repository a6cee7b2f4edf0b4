// Stand-in for the host's merging update queue: queued updates wait [mergingTimeSpan] ms, an update equal to a waiting
// one replaces it, then the waiting updates run in order (on the UI thread unless told otherwise).
package com.intellij.util.ui.update

import com.intellij.openapi.Disposable
import java.awt.EventQueue
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import javax.swing.JComponent
import javax.swing.JPanel

open class MergingUpdateQueue @JvmOverloads constructor(
  val name: String,
  @Volatile var mergingTimeSpan: Int,
  @Volatile var isActive: Boolean,
  val modalityStateComponent: JComponent?,
  parent: Disposable? = null,
  activationComponent: JComponent? = null,
  private val executeInDispatchThread: Boolean = true,
) : Disposable {
  private val waiting = LinkedHashMap<Update, Update>()
  private var scheduled: ScheduledFuture<*>? = null

  @Volatile
  private var disposed = false

  /** Waits to run [update]; a waiting update equal to it is dropped for it, or keeps waiting when it can eat it. */
  fun queue(update: Update) {
    if (disposed) return
    synchronized(waiting) {
      val previous = waiting.keys.firstOrNull { it == update }
      if (previous != null && previous.canEat(update)) return
      waiting.remove(update)
      waiting[update] = update
      if (isActive && scheduled == null) {
        scheduled = scheduler.schedule({ dispatch() }, mergingTimeSpan.toLong(), TimeUnit.MILLISECONDS)
      }
    }
  }

  /** Runs the waiting updates now, on the calling thread. */
  fun flush() {
    val toRun = synchronized(waiting) {
      scheduled?.cancel(false)
      scheduled = null
      waiting.values.sortedBy { it.priority }.also { waiting.clear() }
    }
    toRun.forEach { it.run() }
  }

  fun cancelAllUpdates() {
    synchronized(waiting) {
      waiting.clear()
      scheduled?.cancel(false)
      scheduled = null
    }
  }

  val isEmpty: Boolean get() = synchronized(waiting) { waiting.isEmpty() }

  private fun dispatch() {
    if (executeInDispatchThread) EventQueue.invokeLater { flush() } else flush()
  }

  override fun dispose() {
    disposed = true
    cancelAllUpdates()
  }

  companion object {
    /** Means: run under any modality. */
    @JvmField
    val ANY_COMPONENT: JComponent = JPanel()

    private val scheduler = Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "MergingUpdateQueue").apply { isDaemon = true } }
  }
}
