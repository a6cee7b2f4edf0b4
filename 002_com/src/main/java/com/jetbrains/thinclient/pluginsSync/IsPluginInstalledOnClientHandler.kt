package com.jetbrains.thinclient.pluginsSync

import com.intellij.ide.plugins.InstalledPluginsState
import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.openapi.extensions.PluginId
import com.jetbrains.rd.util.lifetime.Lifetime

internal class IsPluginInstalledOnClientHandler {

  suspend operator fun invoke(lifetime: Lifetime, pluginIdString: String): Boolean {
    val pluginId = PluginId.getId(pluginIdString)
    val wasInstalled = InstalledPluginsState.getInstance().wasInstalled(pluginId)
    // Counts only plugins that are installed but not yet among the already checked ones
    val isInstalled = PluginManagerCore.isPluginInstalled(pluginId)
                      && !ThinClientLanguagePluginsSyncManager.alreadyCheckedPlugins.contains(pluginId)
    return wasInstalled || isInstalled
  }
}
