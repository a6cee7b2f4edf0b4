// Stand-in for the frontend's session with its backend: a client application session that holds the protocol
// of the connection; it is found among the registered client sessions.
package com.jetbrains.rdclient.client

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.Application
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.client.ClientType
import com.intellij.openapi.project.Project
import com.jetbrains.rd.framework.IProtocol

open class FrontendAppSession(clientId: ClientId, val protocol: IProtocol) : ClientAppSession(clientId, ClientType.CONTROLLER)

/** The frontend session of this application, or null when no backend is connected. */
fun getFrontendSessionOrNull(application: Application): FrontendAppSession? =
  ClientSessionsManager.getAppSessions(ClientKind.ALL).filterIsInstance<FrontendAppSession>().firstOrNull { !it.isDisposed }

val ClientAppSession.protocol: IProtocol
  get() = (this as? FrontendAppSession)?.protocol ?: throw IllegalStateException("$this is not a frontend session")
