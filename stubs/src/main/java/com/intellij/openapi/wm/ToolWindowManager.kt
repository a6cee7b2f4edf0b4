// Stand-in for the host's tool-window manager of a project. A per-client manager (a project service declared with a
// `client` attribute) serves the client the current code works for; else the project's own one is used.
package com.intellij.openapi.wm

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.project.Project

abstract class ToolWindowManager {
  abstract fun getToolWindow(id: String): ToolWindow?

  companion object {
    @JvmStatic
    fun getInstance(project: Project): ToolWindowManager =
      ClientSessionsManager.getProjectSession(project, ClientId.current)?.getService(ToolWindowManager::class.java)
      ?: project.getService(ToolWindowManager::class.java)
      ?: throw IllegalStateException("no tool window manager is registered")
  }
}
