package com.intellij.platform.split.connection.core.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/** The coroutine scope in which the connection layer runs its attempts; one failing attempt does not end the others. */
class ConnectionScope private constructor() {
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

  fun coroutineScope(): CoroutineScope = scope

  companion object {
    private val instance = ConnectionScope()

    fun getInstance(): ConnectionScope = instance

    fun dispatcher(): CoroutineContext = Dispatchers.IO
  }
}
