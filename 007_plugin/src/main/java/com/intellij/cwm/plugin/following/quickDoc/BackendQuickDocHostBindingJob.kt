package com.intellij.cwm.plugin.following.quickDoc

/**
 * Coroutine body started by [BackendQuickDocHost] that binds the host to its model.
 */
internal class BackendQuickDocHostBindingJob(private val host: BackendQuickDocHost) {
  suspend fun invokeSuspend() {
    host.bindWithModel()
  }
}
