package com.intellij.cwm.plugin.join

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import kotlinx.coroutines.delay

/** The project's join link: the session it opened, and what it holds for guests. */
class BackendJoinLinkManager(project: Project) {
  @Volatile
  var currentSessionId: String? = null

  @Volatile
  var joinLinkData: Any? = null

  companion object {
    fun getInstance(project: Project): BackendJoinLinkManager = project.service()
  }
}

/** Runs [block], retrying a failure up to [attempts] times in all, waiting 100 ms, then [factor] times longer each time. */
suspend fun <T> withExponentialRetry(factor: Double, attempts: Int, block: suspend () -> T): T {
  var delayMs = 100.0
  repeat(attempts - 1) {
    try {
      return block()
    }
    catch (e: kotlinx.coroutines.CancellationException) {
      throw e
    }
    catch (_: Exception) {
      delay(delayMs.toLong())
      delayMs *= factor
    }
  }
  return block()
}
