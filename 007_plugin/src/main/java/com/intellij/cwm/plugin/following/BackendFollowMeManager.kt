/*
 * The host-side FollowMeManager, bound to the project's lifetime. The constructor creates the host
 * user on the event dispatch thread, right away if it already runs there and through invokeLater
 * otherwise. assertIsDispatchThread uses check, so any call from another thread throws
 * IllegalStateException. A retargeted follow is only logged here.
 */
package com.intellij.cwm.plugin.following

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.util.application
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.rd.platform.util.getLifetime

/** The host's follow-me manager of a project: its users live as long as the project, the host user first. */
class BackendFollowMeManager(project: Project) : FollowMeManager(project.getLifetime()) {
    init {
        val lifetime = project.getLifetime()
        // When the manager is built off the dispatch thread, the host user does not exist until
        // the queued call has run.
        if (application.isDispatchThread()) initializeHostUser(lifetime) else application.invokeLater { initializeHostUser(lifetime) }
    }

    override fun assertIsDispatchThread() {
        check(application.isDispatchThread()) { "Access is allowed from the event dispatch thread only" }
    }

    override fun onFollowingRetargeted(transitiveFollowId: ClientId, who: ClientId, whomUser: RdUserModel) {
        LOG.info("Client $who asked to follow '${whomUser.name}', who follows $transitiveFollowId: following $transitiveFollowId instead")
    }

    private companion object {
        private val LOG = logger<BackendFollowMeManager>()
    }
}
