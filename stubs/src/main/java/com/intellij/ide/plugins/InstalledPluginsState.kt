// Stand-in for the host's record of plug-ins installed during this run (they take effect after a restart).
package com.intellij.ide.plugins

import com.intellij.openapi.extensions.PluginId
import java.util.concurrent.ConcurrentHashMap

class InstalledPluginsState {
  private val installed = ConcurrentHashMap.newKeySet<PluginId>()

  fun wasInstalled(id: PluginId): Boolean = id in installed

  fun onPluginInstall(id: PluginId) {
    installed.add(id)
  }

  companion object {
    private val state by lazy { InstalledPluginsState() }

    @JvmStatic
    fun getInstance(): InstalledPluginsState = state
  }
}
