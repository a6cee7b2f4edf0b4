/*
 * Checks that UnattendedHostProjectListenerForStatus records a project's path among
 * UnattendedHostRecentTrackingHelper's recent projects on a remote-dev host but not otherwise.
 */
package com.jetbrains.rdserver.unattendedHost.status

import com.intellij.idea.AppMode
import com.intellij.openapi.project.Project
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class UnattendedHostProjectListenerForStatusTest {
  /**
   * Resets the global host flag so remote-dev mode does not leak into later tests.
   */
  @AfterEach
  fun resetMode() = AppMode.setRemoteDevHost(false)

  @Test
  fun `recent tracking runs on a remote-dev host until the project closes, and not otherwise`() = runBlocking {
    AppMode.setRemoteDevHost(false)
    val plain = Project("/work/plain", "plain")
    UnattendedHostProjectListenerForStatus().execute(plain)
    assertFalse("/work/plain" in UnattendedHostRecentTrackingHelper.recentProjects)

    AppMode.setRemoteDevHost(true)
    val hosted = Project("/work/hosted", "hosted")
    val tracking = launch { UnattendedHostProjectListenerForStatus().execute(hosted) }
    // Lets the launched execute run until it suspends, since runBlocking has one thread; the
    // cancel below stops it if still running, so runBlocking can return.
    yield()
    assertTrue("/work/hosted" in UnattendedHostRecentTrackingHelper.recentProjects)
    tracking.cancel()
  }
}
