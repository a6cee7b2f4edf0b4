// Stand-in for the host's registry of client sessions: the local client's session always, plus each connected
// client's application session and its project sessions.
package com.intellij.openapi.client

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.project.Project
import java.util.concurrent.CopyOnWriteArrayList

object ClientSessionsManager {
  private val appSessions = CopyOnWriteArrayList<ClientAppSession>(listOf(ClientAppSession(ClientId.localId, ClientType.LOCAL)))
  private val projectSessions = CopyOnWriteArrayList<ClientProjectSession>()

  @JvmStatic
  fun getAppSession(clientId: ClientId): ClientAppSession? = appSessions.firstOrNull { it.clientId == clientId }

  @JvmStatic
  fun getAppSessions(kind: ClientKind): List<ClientAppSession> = appSessions.filter { kind.matches(it.type) }

  @JvmStatic
  fun getProjectSession(project: Project, clientId: ClientId): ClientProjectSession? =
    projectSessions.firstOrNull { it.project === project && it.clientId == clientId }
    ?: getAppSession(clientId)?.takeIf { it.isLocal }?.let { local -> addProjectSession(ClientProjectSession(project, local)) }

  @JvmStatic
  fun getProjectSessions(project: Project, kind: ClientKind): List<ClientProjectSession> {
    if (kind.matches(ClientType.LOCAL)) getProjectSession(project, ClientId.localId)
    return projectSessions.filter { it.project === project && kind.matches(it.type) }
  }

  @JvmStatic
  fun getProjectSessions(appSession: ClientAppSession): List<ClientProjectSession> =
    projectSessions.filter { it.appSession === appSession }

  /** Registers a connected client's session (done by the connection layer when a client joins). */
  @JvmStatic
  fun addAppSession(session: ClientAppSession): ClientAppSession {
    appSessions.addIfAbsent(session)
    return session
  }

  @JvmStatic
  fun addProjectSession(session: ClientProjectSession): ClientProjectSession {
    projectSessions.addIfAbsent(session)
    return session
  }

  /** Removes a client's sessions when it leaves, and disposes them. */
  @JvmStatic
  fun removeAppSession(session: ClientAppSession) {
    appSessions.remove(session)
    projectSessions.removeIf { it.appSession === session }
    session.dispose()
  }
}
