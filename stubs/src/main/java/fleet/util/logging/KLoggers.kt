// Stand-in for the kernel's logger, on java.util.logging.
package fleet.util.logging

import java.util.logging.Level
import java.util.logging.Logger
import kotlin.reflect.KClass

/**
 * Trace logs at FINER and warn logs at WARNING in java.util.logging.
 */
class KLogger(private val delegate: Logger) {
  val isTraceEnabled: Boolean get() = delegate.isLoggable(Level.FINER)
  val isWarnEnabled: Boolean get() = delegate.isLoggable(Level.WARNING)

  fun trace(message: String) = delegate.log(Level.FINER, message)

  fun warn(t: Throwable, message: String) = delegate.log(Level.WARNING, message, t)
}

object KLoggers {
  @JvmStatic
  fun logger(owner: KClass<*>): KLogger = KLogger(Logger.getLogger(owner.java.name))
}
