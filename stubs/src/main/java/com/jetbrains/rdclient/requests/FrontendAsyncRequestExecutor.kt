// Stand-in for the frontend's request executor: numbers the requests of one session in the order submitted and
// hands each request's model to the session's request queue, which the protocol sends to the backend.
package com.jetbrains.rdclient.requests

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.ide.model.RdRequest
import com.jetbrains.rd.util.reactive.Signal
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicLong

interface FrontendAsyncRequest {
  fun createModel(): RdRequest

  fun debugDescription(): String
}

abstract class FrontendSimpleRequest : FrontendAsyncRequest

class FrontendAsyncRequestExecutor private constructor(val session: ClientAppSession) {
  private val counter = AtomicLong()

  /** Fired with (request id, model) for each submitted request. */
  val queued: Signal<Pair<Long, RdRequest>> = Signal()

  /** The id of the request queued last; 0 before the first. */
  val lastQueuedRequest: Long get() = counter.get()

  fun submitRequest(request: FrontendAsyncRequest): Long {
    val model = request.createModel()
    val id = counter.incrementAndGet()
    queued.fire(id to model)
    return id
  }

  companion object {
    private val executors = WeakHashMap<ClientAppSession, FrontendAsyncRequestExecutor>()

    @JvmStatic
    fun getInstance(session: ClientAppSession): FrontendAsyncRequestExecutor =
      synchronized(executors) { executors.getOrPut(session) { FrontendAsyncRequestExecutor(session) } }
  }
}
