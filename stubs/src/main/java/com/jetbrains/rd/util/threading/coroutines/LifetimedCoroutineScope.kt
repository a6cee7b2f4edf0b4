// Stand-in for the rd framework's lifetimed coroutine scope: a coroutine scope that is cancelled when a lifetime ends.
package com.jetbrains.rd.util.threading.coroutines

import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope

/** Runs [action] in a new coroutine scope that is cancelled when [lifetime] ends (at once if it has ended). */
suspend fun <T> lifetimedCoroutineScope(lifetime: Lifetime, action: suspend CoroutineScope.() -> T): T = coroutineScope {
  val scope = this
  if (!lifetime.onTerminationIfAlive { scope.cancel() }) {
    scope.cancel()
  }
  action()
}
