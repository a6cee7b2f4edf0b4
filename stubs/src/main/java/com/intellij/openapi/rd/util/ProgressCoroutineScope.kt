// Stand-in for the platform's coroutine scope of a task shown with progress.
package com.intellij.openapi.rd.util

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

class ProgressCoroutineScope(private val delegate: CoroutineScope) : CoroutineScope {
  override val coroutineContext: CoroutineContext get() = delegate.coroutineContext

  @Volatile
  var text: String? = null

  @Volatile
  var fraction: Double = 0.0
}
