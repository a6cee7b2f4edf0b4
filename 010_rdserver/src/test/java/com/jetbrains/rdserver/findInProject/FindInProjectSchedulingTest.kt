/*
 * Checks that scheduling a find-in-project coroutine runs the search under the requesting guest's
 * client id and reports usages to the rd session. Two temporary files are written and the
 * coroutine is scheduled. The test then joins the job the listener holds for that guest and checks
 * three things: the local client has no search, only one usage is reported, and the session is
 * marked finished.
 */
package com.jetbrains.rdserver.findInProject

import com.intellij.codeWithMe.ClientId
import com.intellij.find.FindModel
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.client.ClientType
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RdFindInProjectSession
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import kotlin.io.path.writeText

class FindInProjectSchedulingTest {
  @Test
  fun `find usages is scheduled under the client's id and reports the usages`(@TempDir dir: Path) {
    dir.resolve("a.txt").writeText("one\nneedle here\nthree")
    dir.resolve("b.txt").writeText("nothing")
    val session = ClientProjectSession(Project(dir.toString(), "p"), ClientAppSession(ClientId("guest-2"), ClientType.GUEST))
    val listener = BackendFindInProjectListener()
    val model = FindModel().apply { stringToFind = "Needle" }
    val rdSession = RdFindInProjectSession()
    val lifetime = LifetimeDefinition()

    runBlocking {
      ExtensionCreatedCoroutine(session, listener, lifetime, model, rdSession).schedule()
      // The !! needs schedule to have registered a job under the guest id. Joining it makes the
      // usages and the finished flag settle before the assertions.
      listener.search(session.clientId)!!.join()
    }

    assertNull(listener.search(ClientId.localId))
    assertEquals(listOf("a.txt:2"), rdSession.usages.map { "${it.path}:${it.line}" })
    assertTrue(rdSession.finished.value)
    lifetime.terminate()
  }
}
