package com.jetbrains.rdserver.core

import com.intellij.ide.plugins.PluginDescriptors
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.client.ClientProjectSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The session of a connected client in an open project.
 */
open class RemoteProjectSessionImpl(project: Project, val remoteAppSession: RemoteAppSessionImpl) : ClientProjectSession(project, remoteAppSession) {
  /** Creates, in [scope], the per-client project services declared for this client, so that they are ready when asked for. */
  fun preloadServices(scope: CoroutineScope) {
    for (declared in PluginDescriptors.extensions("com.intellij.projectService").filter { servesHere(it) }) {
      val type = declared["serviceInterface"] ?: declared["serviceImplementation"] ?: continue
      scope.launch {
        runCatching { getService(Class.forName(type)) }.onFailure { LOG.warn("preloading $type for $this failed", it) }
      }
    }
  }

  private companion object {
    val LOG: Logger = Logger.getInstance(RemoteProjectSessionImpl::class.java)
  }
}
