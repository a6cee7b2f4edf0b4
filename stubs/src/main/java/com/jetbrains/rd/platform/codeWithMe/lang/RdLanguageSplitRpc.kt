// Stand-in for the remote-development platform's call to the backend for a split language plug-in's modules: the
// backend side registers its answer; without it the call fails.
package com.jetbrains.rd.platform.codeWithMe.lang

import java.util.concurrent.ConcurrentHashMap

class RdLanguageSplitRpc {
  private val backend = ConcurrentHashMap<String, RdLanguageSplitHelper.Companion.ModulesInfo>()

  suspend fun getModulesInfo(pluginId: String): RdLanguageSplitHelper.Companion.ModulesInfo =
    backend[pluginId] ?: throw IllegalStateException("the backend has no plug-in $pluginId")

  /** The backend side's answer for [pluginId]. */
  fun register(pluginId: String, info: RdLanguageSplitHelper.Companion.ModulesInfo) {
    backend[pluginId] = info
  }

  companion object {
    private val rpc by lazy { RdLanguageSplitRpc() }

    @JvmStatic
    fun getInstance(): RdLanguageSplitRpc = rpc
  }
}
