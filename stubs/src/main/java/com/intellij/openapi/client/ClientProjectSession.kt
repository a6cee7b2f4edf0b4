// Stand-in for the host's per-client project session: one client's view of an open project, holding that client's
// own project services.
package com.intellij.openapi.client

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.components.ComponentManager
import com.intellij.openapi.project.Project

open class ClientProjectSession(val project: Project, val appSession: ClientAppSession) :
  ComponentManager("com.intellij.projectService") {
  val clientId: ClientId get() = appSession.clientId
  val type: ClientType get() = appSession.type
  val name: String get() = appSession.name
  val isLocal: Boolean get() = appSession.isLocal
  val isRemote: Boolean get() = appSession.isRemote
  val isController: Boolean get() = appSession.isController
  val isGuest: Boolean get() = appSession.isGuest
  val isOwner: Boolean get() = appSession.isOwner
  val isDisposed: Boolean get() = appSession.isDisposed || project.isDisposed

  /** A per-client service declared for this session's kind of client (`client="all|local|remote|guest|controller|owner"`). */
  override fun servesHere(declared: com.intellij.ide.plugins.DeclaredElement): Boolean =
    declared["client"]?.let { ClientKind.valueOf(it.uppercase()).matches(type) } ?: false

  override fun toString(): String = "ClientProjectSession(${clientId.value}, ${project.name})"
}
