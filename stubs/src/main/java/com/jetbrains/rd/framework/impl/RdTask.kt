// Stand-in for the rd framework's task: the pending result of a call, told to whoever advises it.
package com.jetbrains.rd.framework.impl

import com.jetbrains.rd.framework.RdTaskResult
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.OptProperty

interface IRdTask<T> {
  val result: OptProperty<RdTaskResult<T>>

  suspend fun await(): T = kotlinx.coroutines.suspendCancellableCoroutine { cont ->
    val lifetime = com.jetbrains.rd.util.lifetime.LifetimeDefinition()
    cont.invokeOnCancellation { lifetime.terminate() }
    result.advise(lifetime) { r ->
      if (lifetime.terminate()) {
        when (r) {
          is RdTaskResult.Success -> cont.resumeWith(Result.success(r.value))
          is RdTaskResult.Cancelled -> cont.cancel()
          is RdTaskResult.Fault -> cont.resumeWith(Result.failure(r.error))
        }
      }
    }
  }
}

open class RdTask<T> : IRdTask<T> {
  override val result: OptProperty<RdTaskResult<T>> = OptProperty()

  fun set(value: T) = result.set(RdTaskResult.Success(value))

  fun setCancelled() = result.set(RdTaskResult.Cancelled())

  fun set(error: Throwable) = result.set(RdTaskResult.Fault(error))

  companion object {
    @JvmStatic
    fun <T> fromResult(value: T): RdTask<T> = RdTask<T>().apply { set(value) }

    @JvmStatic
    fun <T> faulted(error: Throwable): RdTask<T> = RdTask<T>().apply { set(error) }
  }
}

/** Calls [onSuccess] with the value of the call's result, if it succeeds. */
fun <TReq, TRes> RdCall<TReq, TRes>.startAndAdviseSuccess(lifetime: Lifetime, request: TReq, onSuccess: (TRes) -> Unit) {
  start(lifetime, request).result.advise(lifetime) { if (it is RdTaskResult.Success) onSuccess(it.value) }
}

fun <TRes> RdCall<Unit, TRes>.startAndAdviseSuccess(onSuccess: (TRes) -> Unit) =
  startAndAdviseSuccess(Lifetime.Eternal, Unit, onSuccess)

/** Starts the call with [request] and calls [onSuccess] with its value, if it succeeds. */
fun <TReq, TRes> RdCall<TReq, TRes>.startAndAdviseSuccess(request: TReq, onSuccess: (TRes) -> Unit) =
  startAndAdviseSuccess(Lifetime.Eternal, request, onSuccess)
