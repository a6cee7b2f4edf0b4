// Stand-in for the rd framework's schedulers: a single background thread that runs queued actions in order.
package com.jetbrains.rd.framework

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler
import java.util.concurrent.Executors

fun createBackgroundScheduler(lifetime: Lifetime, name: String): IScheduler {
  val executor = Executors.newSingleThreadExecutor { r -> Thread(r, name).apply { isDaemon = true } }
  lifetime.onTermination { executor.shutdownNow() }
  var worker: Thread? = null
  executor.execute { worker = Thread.currentThread() }
  return object : IScheduler {
    override fun queue(action: () -> Unit) = executor.execute(action)
    override val isActive: Boolean get() = Thread.currentThread() === worker
  }
}
