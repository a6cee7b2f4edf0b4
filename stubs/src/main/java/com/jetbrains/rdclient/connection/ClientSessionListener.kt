// Stand-in for the frontend's listener of client sessions: registered extensions are told when the application
// session with the backend is initialized, with a lifetime that ends with the session.
package com.jetbrains.rdclient.connection

import com.intellij.ide.plugins.PluginDescriptors
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.util.lifetime.Lifetime

interface ClientSessionListener {
  fun appSessionInitialized(lifetime: Lifetime, session: ClientAppSession) {}

  companion object {
    const val EP_NAME: String = "com.intellij.rdclient.clientSessionListener"

    /** The registered listeners, created once as the host creates extensions; one that fails to be created is logged and left out. */
    val extensions: List<ClientSessionListener> by lazy {
      PluginDescriptors.extensions(EP_NAME).mapNotNull {
        try {
          ApplicationManager.getApplication().instantiate(Class.forName(it["implementation"]!!)) as ClientSessionListener
        }
        catch (e: Throwable) {
          System.err.println("client session listener ${it["implementation"]} failed: $e")
          null
        }
      }
    }

    /** Tells every registered listener of a new session (the connection layer does so once the session is up). */
    @JvmStatic
    fun fireAppSessionInitialized(lifetime: Lifetime, session: ClientAppSession) {
      extensions.forEach { it.appSessionInitialized(lifetime, session) }
    }
  }
}
