/*
 * Checks that RemoveClientSessionUpdate, run through a MergingUpdateQueue, removes a client id
 * from the active clients of remote project sessions. These are the guest's sessions in two
 * projects and the controller's session in project1. The local session of project1 is expected to
 * keep the client id. Every session starts with "guest-1" and "guest-2", and only "guest-1" is
 * expected to disappear.
 */
package com.intellij.cwm.plugin.users

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.client.ClientType
import com.intellij.openapi.project.Project
import com.intellij.util.ui.update.MergingUpdateQueue
import com.jetbrains.rd.ide.model.cwmActiveClientsModel
import com.jetbrains.rdserver.core.protocolModel
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.awt.EventQueue

class RemoveClientSessionUpdateTest {
  @Test
  fun `a queued removal takes a client from the active clients of every remote project session`() {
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

      // The queue merges over 10 ms and is active at once; ANY_COMPONENT lets it run without a
      // showing component.
      val queue = MergingUpdateQueue("active clients", 10, true, MergingUpdateQueue.ANY_COMPONENT)
      queue.queue(RemoveClientSessionUpdate(guest.clientId))
      // The same removal is queued twice, and the expected lists are the same as for a single
      // removal.
      queue.queue(RemoveClientSessionUpdate(guest.clientId))
      val deadline = System.currentTimeMillis() + 5000
      // Polls every 5 ms, for at most 5000 ms, until the queue is empty. The empty invokeAndWait
      // then lets work already queued on the event thread finish before the checks.
      while (!queue.isEmpty && System.currentTimeMillis() < deadline) Thread.sleep(5)
      EventQueue.invokeAndWait {}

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
