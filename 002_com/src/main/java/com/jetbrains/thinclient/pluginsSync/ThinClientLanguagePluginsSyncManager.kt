package com.jetbrains.thinclient.pluginsSync

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.extensions.PluginId
import com.intellij.openapi.rd.util.ProgressCoroutineScope
import com.jetbrains.rd.ide.model.ThinClientPluginsSyncModel
import com.jetbrains.rd.ide.model.thinClientPluginsSyncModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdclient.client.protocol
import com.jetbrains.rdclient.connection.ClientSessionListener

/**
 * Keeps the language plug-ins of the client and its backend in step: answers the backend whether a plug-in is
 * installed on the client, and asks the backend to install or uninstall a plug-in installed or uninstalled here.
 */
class ThinClientLanguagePluginsSyncManager : ClientSessionListener {
  @Volatile
  private var model: ThinClientPluginsSyncModel? = null

  val pluginSync: ThinClientPluginsSyncModel
    get() = model ?: throw IllegalStateException("no session with a backend")

  override fun appSessionInitialized(lifetime: Lifetime, session: ClientAppSession) {
    val sync = session.protocol.thinClientPluginsSyncModel
    model = sync
    lifetime.onTermination { if (model === sync) model = null }
    sync.isPluginInstalledOnClient.setSuspend { handlerLifetime, pluginId -> IsPluginInstalledOnClientHandler()(handlerLifetime, pluginId) }
  }

  suspend fun onPluginInstalled(pluginId: PluginId, scope: ProgressCoroutineScope): Boolean =
    SuccessfullyInstalledCallback(this, pluginId)(scope)

  suspend fun onPluginUninstalled(pluginId: PluginId, scope: ProgressCoroutineScope): Boolean =
    SuccessfullyUninstalledCallback(this, pluginId)(scope)
}
