// Stand-in for the host's logger, on java.util.logging.
package com.intellij.openapi.diagnostic

import java.util.logging.Level

/**
 * This logger is concrete and built on java.util.logging; the platform's Logger is abstract and
 * backed by a factory.
 */
open class Logger(name: String) {
  private val delegate = java.util.logging.Logger.getLogger(name)

  val isDebugEnabled: Boolean get() = delegate.isLoggable(Level.FINE)
  val isTraceEnabled: Boolean get() = delegate.isLoggable(Level.FINER)

  fun trace(message: String?) = delegate.log(Level.FINER, message)
  fun trace(t: Throwable) = delegate.log(Level.FINER, t.toString(), t)
  fun debug(message: String?) = delegate.log(Level.FINE, message)
  fun debug(message: String?, t: Throwable?) = delegate.log(Level.FINE, message, t)
  fun debug(t: Throwable) = delegate.log(Level.FINE, t.toString(), t)
  fun info(message: String?) = delegate.log(Level.INFO, message)
  fun info(message: String?, t: Throwable?) = delegate.log(Level.INFO, message, t)
  fun info(t: Throwable) = delegate.log(Level.INFO, t.toString(), t)
  fun warn(message: String?) = delegate.log(Level.WARNING, message)
  fun warn(message: String?, t: Throwable?) = delegate.log(Level.WARNING, message, t)
  fun warn(t: Throwable) = delegate.log(Level.WARNING, t.toString(), t)
  /**
   * This only logs at SEVERE; the platform's error also reports the failure and throws in tests.
   */
  fun error(message: String?) = delegate.log(Level.SEVERE, message)
  fun error(message: String?, t: Throwable?) = delegate.log(Level.SEVERE, message, t)
  fun error(t: Throwable) = delegate.log(Level.SEVERE, t.toString(), t)

  companion object {
    @JvmStatic
    fun getInstance(aClass: Class<*>): Logger = Logger(aClass.name)

    @JvmStatic
    fun getInstance(category: String): Logger = Logger(category)
  }
}

inline fun <reified T : Any> logger(): Logger = Logger.getInstance(T::class.java)

inline fun Logger.debug(message: () -> String) {
  if (isDebugEnabled) debug(message())
}

inline fun Logger.trace(message: () -> String) {
  if (isTraceEnabled) trace(message())
}
