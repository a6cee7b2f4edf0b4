// Stand-in for the rd framework's statics: per type, a stack of instances; the top one is in use.
package com.jetbrains.rd.util

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

class Statics<T : Any> private constructor() {
  private val stack = ArrayList<T>()

  /** Puts [value] in use until the returned handle is closed. */
  fun push(value: T): AutoCloseable {
    synchronized(stack) { stack.add(value) }
    return AutoCloseable { synchronized(stack) { stack.remove(value) } }
  }

  fun get(): T? = synchronized(stack) { stack.lastOrNull() }

  companion object {
    private val all = ConcurrentHashMap<KClass<*>, Statics<*>>()

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> of(kclass: KClass<T>): Statics<T> = all.computeIfAbsent(kclass) { Statics<T>() } as Statics<T>
  }
}

/** Makes the rd framework's loggers. */
interface ILoggerFactory {
  fun getLogger(category: String): ILogger
}
