package com.intellij.cwm.plugin.users

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.client.ClientType
import com.intellij.openapi.project.Project
import com.jetbrains.rd.ide.model.cwmActiveClientsModel
import com.jetbrains.rdserver.core.protocolModel
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class RemoveClientSessionUpdateTest {
  @Test
  fun `a client is removed from the active clients of every remote project session`() {
    val project1 = Project(null, "p1")
    val project2 = Project(null, "p2")
    val guest = ClientSessionsManager.addAppSession(ClientAppSession(ClientId("guest-1"), ClientType.GUEST))
    val controller = ClientSessionsManager.addAppSession(ClientAppSession(ClientId("controller-1"), ClientType.CONTROLLER))
    try {
      val remoteSessions = listOf(
        ClientSessionsManager.addProjectSession(ClientProjectSession(project1, guest)),
        ClientSessionsManager.addProjectSession(ClientProjectSession(project2, guest)),
        ClientSessionsManager.addProjectSession(ClientProjectSession(project1, controller)),
      )
      val local = ClientSessionsManager.getProjectSession(project1, ClientId.localId)!!
      for (session in remoteSessions + local) {
        session.protocolModel.cwmActiveClientsModel.activeClients.addAll(listOf("guest-1", "guest-2"))
      }

      RemoveClientSessionUpdate(guest.clientId).run()

      for (session in remoteSessions) {
        assertEquals(listOf("guest-2"), session.protocolModel.cwmActiveClientsModel.activeClients.toList())
      }
      assertEquals(listOf("guest-1", "guest-2"), local.protocolModel.cwmActiveClientsModel.activeClients.toList())
    }
    finally {
      ClientSessionsManager.removeAppSession(guest)
      ClientSessionsManager.removeAppSession(controller)
    }
  }
}
