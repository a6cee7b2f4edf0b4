// Stand-in for the rd framework's lifetime: a scope that ends once and then runs what was bound to it, newest first.
package com.jetbrains.rd.util.lifetime

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

abstract class Lifetime {
  abstract val isAlive: Boolean

  val isNotAlive: Boolean get() = !isAlive

  /** Runs [action] when this lifetime ends (at once if it has already ended). */
  abstract fun onTermination(action: () -> Unit)

  /** Runs [action] when this lifetime ends, only if it is still alive now; false when it is not. */
  fun onTerminationIfAlive(action: () -> Unit): Boolean {
    if (!isAlive) return false
    onTermination(action)
    return true
  }

  /** A lifetime that ends when this one ends, or earlier by its own [LifetimeDefinition.terminate]. */
  fun createNested(): LifetimeDefinition = LifetimeDefinition(this)

  /** Runs [opening] and binds [closing] to this lifetime, only while it is alive; null when it is not. */
  fun <T> bracketIfAlive(opening: () -> T, closing: () -> Unit): T? {
    if (!isAlive) return null
    val result = opening()
    onTermination(closing)
    return result
  }

  /** Runs [opening] and binds [closing] to this lifetime; fails when the lifetime has ended. */
  fun <T> bracketOrThrow(opening: () -> T, closing: () -> Unit): T {
    check(isAlive) { "The lifetime has ended" }
    val result = opening()
    onTermination(closing)
    return result
  }

  /** Runs [action] if this lifetime is alive; null when it is not. */
  fun <T> executeIfAlive(action: () -> T): T? = if (isAlive) action() else null

  /** A coroutine scope that is cancelled when this lifetime ends. */
  val coroutineScope: CoroutineScope by lazy {
    CoroutineScope(SupervisorJob() + Dispatchers.Default).also { scope -> onTermination { scope.cancel() } }
  }

  companion object {
    /** The lifetime that never ends. */
    val Eternal: Lifetime = object : Lifetime() {
      override val isAlive: Boolean get() = true
      override fun onTermination(action: () -> Unit) {}
    }
  }
}

open class LifetimeDefinition(parent: Lifetime? = null) : Lifetime() {
  private val actions = ArrayList<() -> Unit>()

  @Volatile
  private var alive = true

  init {
    parent?.onTermination { terminate() }
  }

  val lifetime: Lifetime get() = this

  override val isAlive: Boolean get() = alive

  override fun onTermination(action: () -> Unit) {
    synchronized(actions) {
      if (alive) {
        actions.add(action)
        return
      }
    }
    action()
  }

  /** Ends this lifetime: runs the bound actions, newest first. True if it was alive. */
  fun terminate(supportsTerminationUnderExecuting: Boolean): Boolean = terminate()

  fun terminate(): Boolean {
    val toRun = synchronized(actions) {
      if (!alive) return false
      alive = false
      actions.reversed().also { actions.clear() }
    }
    toRun.forEach { it() }
    return true
  }
}
