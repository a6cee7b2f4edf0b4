package com.jetbrains.thinclient

import com.intellij.codeWithMe.ClientId
import com.intellij.ide.plugins.InstalledPluginsState
import com.intellij.openapi.extensions.PluginId
import com.intellij.openapi.rd.util.ProgressCoroutineScope
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.framework.impl.RdTask
import com.jetbrains.rd.ide.model.thinClientPluginsSyncModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdclient.client.FrontendAppSession
import com.jetbrains.rdclient.connection.ClientSessionListener
import com.jetbrains.thinclient.pluginsSync.ThinClientLanguagePluginsSyncManager
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.util.concurrent.CopyOnWriteArrayList

class PluginsSyncTest {
  @Test
  fun `the client answers the backend from its installed plugins and asks the backend to install and uninstall`(): Unit = runBlocking {
    val protocol = Protocol("plugins-sync")
    val lifetime = LifetimeDefinition()
    ClientSessionListener.fireAppSessionInitialized(lifetime, FrontendAppSession(ClientId("frontend-plugins"), protocol))
    val model = protocol.thinClientPluginsSyncModel

    // the backend asks
    assertFalse(model.isPluginInstalledOnClient.startSuspending(lifetime, "not.there"))
    InstalledPluginsState.getInstance().onPluginInstall(PluginId.getId("just.installed"))
    assertTrue(model.isPluginInstalledOnClient.startSuspending(lifetime, "just.installed"))
    // this module's own plug-in is installed, however often the backend asks
    assertTrue(model.isPluginInstalledOnClient.startSuspending(lifetime, "com.jetbrains.thinclient"))
    assertTrue(model.isPluginInstalledOnClient.startSuspending(lifetime, "com.jetbrains.thinclient"))

    // the client asks the backend
    val asked = CopyOnWriteArrayList<String>()
    model.installOnBackend.set { _, id -> asked.add("install $id"); RdTask.fromResult(true) }
    model.uninstallOnBackend.set { _, id -> asked.add("uninstall $id"); RdTask.fromResult(false) }
    val manager = ClientSessionListener.extensions.filterIsInstance<ThinClientLanguagePluginsSyncManager>().single()
    coroutineScope {
      val scope = ProgressCoroutineScope(this)
      assertTrue(manager.onPluginInstalled(PluginId.getId("a.b"), scope))
      assertFalse(manager.onPluginUninstalled(PluginId.getId("a.b"), scope))
    }
    assertEquals(listOf("install a.b", "uninstall a.b"), asked)
    lifetime.terminate()
  }
}
