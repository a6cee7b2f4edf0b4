/*
 * Checks that the BackendQuickDocHost service of a guest's ClientProjectSession binds its model to
 * that session's protocolModel. Binding happens in a launched coroutine, so the test waits up to
 * 5000 ms for the first non-null value. protocolModel caches one protocol per session, which is
 * why assertSame can hold.
 */
package com.intellij.cwm.plugin.following.quickDoc

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.client.ClientType
import com.intellij.openapi.project.Project
import com.jetbrains.rd.util.threading.coroutines.nextValue
import com.jetbrains.rdserver.core.protocolModel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test

class BackendQuickDocHostTest {
  @Test
  fun `the client's quick-doc host binds to the session's model`() {
    val session = ClientProjectSession(Project(null, "doc"), ClientAppSession(ClientId("guest-doc"), ClientType.GUEST))
    val host = session.getService(BackendQuickDocHost::class.java)!!
    val bound = runBlocking { withTimeout(5000) { host.model.nextValue { it != null } } }
    assertSame(session.protocolModel, bound)
  }
}
