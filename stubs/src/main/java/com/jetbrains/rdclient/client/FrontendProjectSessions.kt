// Stand-in for the frontend's per-project session with its backend and that project's protocol model.
package com.jetbrains.rdclient.client

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.project.Project
import com.jetbrains.rd.framework.getOrCreateExtension
import com.jetbrains.rd.ide.model.Solution

/** This project's session with the backend of the frontend session. */
fun Project.getFrontendProjectSession(): ClientProjectSession {
  val appSession = getFrontendSessionOrNull(ApplicationManager.getApplication())
                   ?: throw IllegalStateException("no frontend session for $this")
  return ClientSessionsManager.getProjectSession(this, appSession.clientId)
         ?: ClientSessionsManager.addProjectSession(ClientProjectSession(this, appSession))
}

/** The protocol model of the session's project, made once per protocol and project. */
fun ClientProjectSession.getProtocolModel(): Solution =
  appSession.protocol.getOrCreateExtension("solution:${project.name}:${System.identityHashCode(project)}") { Solution(project.name) }
