/*
 * Keeps one ServerConnectionManager for each provider; getInstance fetches the project's provider
 * as a project service, so callers in one project share its manager.
 */
package com.intellij.cwm.backend.guest.connection

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.jetbrains.rdserver.connection.ServerConnectionManager

/** Holds the project's connection manager of its guests. */
class ConnectionManagerProvider(project: Project) {
  private val connectionManager = ServerConnectionManager()

  fun getConnectionManager(): ServerConnectionManager = connectionManager

  companion object {
    fun getInstance(project: Project): ConnectionManagerProvider = project.service()
  }
}
