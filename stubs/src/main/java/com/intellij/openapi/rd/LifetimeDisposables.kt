// Stand-in for the host's bridge from a lifetime to a disposable: disposed when the lifetime ends.
package com.intellij.openapi.rd

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import com.jetbrains.rd.util.lifetime.Lifetime

fun Lifetime.createNestedDisposable(debugName: String = "lifetimeToDisposable"): Disposable {
  val disposable = Disposer.newDisposable()
  if (isAlive) onTermination { Disposer.dispose(disposable) } else Disposer.dispose(disposable)
  return disposable
}
