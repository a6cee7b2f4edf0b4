// Stand-in for the rd framework's call: a request answered by the handler that the other side has set.
// A call whose handler is not set fails, as a call over an unbound protocol does.
package com.jetbrains.rd.framework.impl

import com.jetbrains.rd.framework.RdTaskResult
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

interface IRdCall<TReq, TRes> {
  fun start(lifetime: Lifetime, request: TReq): IRdTask<TRes>
}

interface IRdEndpoint<TReq, TRes> {
  fun set(handler: (Lifetime, TReq) -> RdTask<TRes>)
}

open class RdCall<TReq, TRes> : IRdCall<TReq, TRes>, IRdEndpoint<TReq, TRes> {
  @Volatile
  private var handler: ((Lifetime, TReq) -> RdTask<TRes>)? = null

  val isBound: Boolean get() = handler != null

  override fun set(handler: (Lifetime, TReq) -> RdTask<TRes>) {
    this.handler = handler
  }

  fun set(cancellationScheduler: IScheduler?, handlerScheduler: IScheduler?, handler: (Lifetime, TReq) -> RdTask<TRes>) {
    this.handler = handler
  }

  /** Sets a suspending handler, run in a coroutine for each request. */
  fun setSuspend(handler: suspend (Lifetime, TReq) -> TRes) {
    this.handler = { lifetime, request ->
      val task = RdTask<TRes>()
      CoroutineScope(Dispatchers.Default).launch {
        try {
          task.set(handler(lifetime, request))
        }
        catch (e: kotlinx.coroutines.CancellationException) {
          task.setCancelled()
        }
        catch (e: Throwable) {
          task.set(e)
        }
      }
      task
    }
  }

  override fun start(lifetime: Lifetime, request: TReq): IRdTask<TRes> {
    val current = handler ?: return RdTask.faulted(IllegalStateException("call is not bound to the other side"))
    if (lifetime.isNotAlive) return RdTask<TRes>().apply { setCancelled() }
    return try {
      current(lifetime, request)
    }
    catch (e: Throwable) {
      RdTask.faulted(e)
    }
  }

  fun start(request: TReq): IRdTask<TRes> = start(Lifetime.Eternal, request)

  suspend fun startSuspending(lifetime: Lifetime, request: TReq): TRes = start(lifetime, request).await()

  suspend fun startSuspending(request: TReq): TRes = start(Lifetime.Eternal, request).await()

  /** Starts the call and hands its result to [onResult] on [scheduler]. */
  fun startAndAdviseOn(lifetime: Lifetime, scheduler: IScheduler, request: TReq, onResult: (RdTaskResult<TRes>) -> Unit) {
    start(lifetime, request).result.advise(lifetime) { result -> scheduler.invokeOrQueue { onResult(result) } }
  }
}
