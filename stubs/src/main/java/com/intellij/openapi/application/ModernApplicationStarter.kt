// Stand-in for the host's coroutine-based application starter.
package com.intellij.openapi.application

import kotlinx.coroutines.runBlocking

abstract class ModernApplicationStarter : ApplicationStarter {
  override val requiredModality: Int get() = ApplicationStarter.NOT_IN_EDT

  abstract suspend fun start(args: List<String>)

  /**
   * This blocks on start; the platform's main throws instead.
   */
  final override fun main(args: List<String>) {
    runBlocking { start(args) }
  }
}
