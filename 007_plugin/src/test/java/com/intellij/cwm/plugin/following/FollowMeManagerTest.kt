/*
 * Exercises FollowMeManager on a fresh project in each test, registering users under lifetimes.
 * The first test expects joining users to get distinct colour buckets. It also expects a follow of
 * someone who already follows a user to be redirected to that user. Terminating a lifetime should
 * remove its user and every follow that user took part in. The second test expects mutual
 * following between the host and a client to stay as it is. The third expects any access from a
 * thread other than the event dispatch thread to throw IllegalStateException.
 */
package com.intellij.cwm.plugin.following

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.project.Project
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.BackendUserSettings
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.awt.EventQueue

class FollowMeManagerTest {
  /**
   * Runs action on the AWT event thread and waits for it. A throwable is caught there and rethrown
   * on the test thread, so assertion failures fail the test instead of being lost on the event
   * thread.
   */
  private fun onEdt(action: () -> Unit) {
    var failure: Throwable? = null
    EventQueue.invokeAndWait { try { action() } catch (t: Throwable) { failure = t } }
    failure?.let { throw it }
  }

  private val host = ClientId.localId
  private val a = ClientId("a")
  private val b = ClientId("b")
  private val c = ClientId("c")

  @Test
  fun `users join, follow transitively, leave, and get colours`() = onEdt {
    val manager = FollowMeManager.getInstance(Project(null, "follow"))
    assertEquals(BackendUserSettings.hostUserName, manager.getUser(host).name)

    val aLifetime = LifetimeDefinition()
    val rest = LifetimeDefinition()
    manager.registerUser(aLifetime, a, "Alice")
    manager.registerUser(rest, b, "Bob")
    manager.registerUser(rest, c, "Carol")
    // The host plus three users give four distinct buckets, so no two of them share a colour.
    assertEquals(4, manager.users.values.map { it.colorBucket }.toSet().size)
    assertEquals(setOf(host, a, b, c), manager.connectedUsers.keys)
    assertTrue(manager.getUserProperties(manager.getUser(a).userId)!!.connected.value)

    manager.registerFollower(b, a)       // a follows nobody: b follows a
    manager.registerFollower(a, host)    // a follows the host
    manager.registerFollower(c, a)       // a follows the host: c follows the host instead
    assertTrue(manager.isFollowing(b, a))
    assertTrue(manager.isClientFollowingHost(c))
    // a follows the host directly and c follows it after retargeting; b follows a and is not
    // listed.
    assertEquals(listOf(a, c), manager.getFollowers(host))

    // Ending a's lifetime should remove a and drop b's follow of a, while c's follow of the host
    // remains.
    aLifetime.terminate()
    assertFalse(a in manager.users)
    assertFalse(b in manager.followers)
    assertEquals(listOf(c), manager.getFollowers(host))
    // Asking for a user that is no longer registered is expected to throw IllegalStateException.
    assertThrows(IllegalStateException::class.java) { manager.getUser(a) }

    manager.unregisterFollower(c)
    assertEquals(emptyList<ClientId>(), manager.getFollowers(host))
    rest.terminate()
    // Only the host user, which the manager creates itself, remains after the other lifetime ends.
    assertEquals(setOf(host), manager.users.keys)
  }

  @Test
  fun `following each other stays mutual and is not retargeted`() = onEdt {
    val manager = FollowMeManager.getInstance(Project(null, "mutual"))
    val lifetime = LifetimeDefinition()
    manager.registerUser(lifetime, a, "Alice")
    manager.registerFollower(a, host)
    manager.registerFollower(host, a)
    assertTrue(manager.isFullSyncBetweenHostAndClient(a))
    assertEquals(emptyList<ClientId>(), manager.getFollowersWithoutHost(a))
    lifetime.terminate()
  }

  @Test
  fun `the manager may only be used on the UI thread`() {
    val manager = FollowMeManager.getInstance(Project(null, "thread"))
    // Called on the JUnit thread, not through onEdt.
    assertThrows(IllegalStateException::class.java) { manager.getUser(host) }
  }
}
