// Stand-in for the remote-development platform's patch engine: changes made for a client accumulate in the session
// that is open, and are taken out as one patch.
package com.jetbrains.rd.ide.requests

import com.jetbrains.rd.ide.model.RdChange
import com.jetbrains.rd.ide.model.RdPatch

interface PatchEngine {
  val hasActivePatch: Boolean

  /** Logs when a patch is open though none should be. */
  fun softAssertThereIsNoActivePatch(reason: String)

  fun openAccumulatingSession(isTransient: Boolean, name: String): AutoCloseable

  fun closeCurrentSession(reason: String)

  fun addChange(change: RdChange)
}

open class RdPatchEngine : PatchEngine {
  /** One open accumulation of changes. */
  class ChangeAccumulatingSession(val name: String, val isTransient: Boolean) {
    val changeScope: MutableList<RdChange> = ArrayList()

    fun buildPatchAndClear(): RdPatch = RdPatch(changeScope.toList()).also { changeScope.clear() }
  }

  inner class ChangeAccumulatingSessionToken(val session: ChangeAccumulatingSession) : AutoCloseable {
    override fun close() {
      synchronized(sessions) { sessions.remove(session) }
    }
  }

  private val sessions = ArrayDeque<ChangeAccumulatingSession>()

  override val hasActivePatch: Boolean get() = synchronized(sessions) { sessions.isNotEmpty() }

  override fun softAssertThereIsNoActivePatch(reason: String) {
    if (hasActivePatch) System.err.println("a patch is open: $reason")
  }

  override fun openAccumulatingSession(isTransient: Boolean, name: String): AutoCloseable {
    val session = ChangeAccumulatingSession(name, isTransient)
    synchronized(sessions) { sessions.addLast(session) }
    return ChangeAccumulatingSessionToken(session)
  }

  override fun closeCurrentSession(reason: String) {
    synchronized(sessions) { sessions.removeLastOrNull() }
  }

  override fun addChange(change: RdChange) {
    val session = synchronized(sessions) { sessions.lastOrNull() } ?: throw IllegalStateException("no patch is open for $change")
    session.changeScope.add(change)
  }
}
