/*
 * Queued update that removes one client's id from the active-clients list of every project session
 * under each remote application session.
 */
package com.intellij.cwm.plugin.users

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.util.application
import com.intellij.util.ui.update.Update
import com.jetbrains.rd.ide.model.cwmActiveClientsModel
import com.jetbrains.rdserver.core.protocolModel

/**
 * Remove client from "remote active clients" list across all existing project sessions
 */
class RemoveClientSessionUpdate(
  private val currentClientId: ClientId
) : Update(currentClientId, false) {
  override fun run() {
    // Only remote sessions are visited; local sessions are skipped.
    ClientSessionsUtil.forEachSession(application, ClientKind.REMOTE) { appSession ->
      for (session in appSession.projectSessions) {
        // Removes the id's value rather than the ClientId itself.
        session.protocolModel.cwmActiveClientsModel.activeClients.remove(currentClientId.value)
      }
    }
  }
}
