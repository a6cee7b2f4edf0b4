// Stand-in for the remote-development platform's port-forwarding API, served by the application's registered manager.
package com.jetbrains.rd.platform.codeWithMe.portForwarding

import com.intellij.openapi.application.ApplicationManager

interface PortForwardingManager {
  fun isPortForwardingEnabled(): Boolean

  fun removePort(port: ForwardedPort): Boolean

  fun getPorts(label: String): List<ForwardedPort>

  fun getPorts(): List<ForwardedPort>

  fun getPorts(hostPortNumber: Int): List<ForwardedPort>

  companion object {
    @JvmStatic
    fun getInstance(): PortForwardingManager =
      ApplicationManager.getApplication().getService(PortForwardingManager::class.java)
      ?: error("no port forwarding manager is registered")
  }
}
