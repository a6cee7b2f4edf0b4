// Stand-in for the rd framework's coroutine helpers: coroutines bound to a lifetime, and waiting for a value.
package com.jetbrains.rd.util.threading.coroutines

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.ISource
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** Launches [block] in this lifetime's scope: it is cancelled when the lifetime ends. */
fun Lifetime.launch(
  context: CoroutineContext = EmptyCoroutineContext,
  start: CoroutineStart = CoroutineStart.DEFAULT,
  block: suspend CoroutineScope.() -> Unit,
): Job = coroutineScope.launch(context, start, block)

/** Suspends until this source gives a value that meets [condition], and returns it. */
suspend fun <T> ISource<T>.nextValue(condition: (T) -> Boolean = { true }): T {
  val result = CompletableDeferred<T>()
  val adviseLifetime = LifetimeDefinition()
  try {
    advise(adviseLifetime) { if (condition(it)) result.complete(it) }
    return result.await()
  }
  finally {
    adviseLifetime.terminate()
  }
}
