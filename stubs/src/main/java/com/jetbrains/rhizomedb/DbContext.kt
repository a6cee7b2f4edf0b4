// Stand-in for the kernel database's context: the database bound to the current thread, if any.
package com.jetbrains.rhizomedb

class DbContext<out Q>(val impl: Q) {
  companion object {
    private val bound = ThreadLocal<DbContext<*>?>()

    /** Whether a database is bound to the current thread. */
    @JvmStatic
    fun isBound(): Boolean = bound.get() != null

    @JvmStatic
    fun current(): DbContext<*> = bound.get() ?: throw IllegalStateException("no database is bound")

    /** Runs [action] with [context] bound to the current thread. */
    @JvmStatic
    fun <T> withBound(context: DbContext<*>, action: () -> T): T {
      val previous = bound.get()
      bound.set(context)
      try {
        return action()
      }
      finally {
        bound.set(previous)
      }
    }
  }
}
