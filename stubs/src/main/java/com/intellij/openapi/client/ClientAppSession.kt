// Stand-in for the host's per-client application session: one client of this application (the local one or a
// connected one), holding that client's own application services.
package com.intellij.openapi.client

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.Application
import com.intellij.openapi.components.ComponentManager

open class ClientAppSession(val clientId: ClientId, val type: ClientType, open val name: String = clientId.value) :
  ComponentManager("com.intellij.applicationService") {
  @Volatile
  var isDisposed: Boolean = false
    private set

  val isLocal: Boolean get() = type == ClientType.LOCAL
  val isRemote: Boolean get() = type != ClientType.LOCAL
  val isController: Boolean get() = type == ClientType.CONTROLLER
  val isGuest: Boolean get() = type == ClientType.GUEST
  val isOwner: Boolean get() = type == ClientType.LOCAL || type == ClientType.CONTROLLER

  val projectSessions: List<ClientProjectSession> get() = ClientSessionsManager.getProjectSessions(this)

  open fun dispose() {
    isDisposed = true
  }

  /** A per-client service declared for this session's kind of client (`client="all|local|remote|guest|controller|owner"`). */
  override fun servesHere(declared: com.intellij.ide.plugins.DeclaredElement): Boolean =
    declared["client"]?.let { ClientKind.valueOf(it.uppercase()).matches(type) } ?: false

  override fun toString(): String = "ClientAppSession(${clientId.value}, $type)"
}

/** The session of the client the current code works for. */
val Application.currentSession: ClientAppSession
  get() = ClientSessionsManager.getAppSession(ClientId.current) ?: ClientSessionsManager.getAppSession(ClientId.localId)!!
