/*
 * Tests UnattendedHostUniversalStarter through premain and start with a delegate named in the
 * arguments, through start with no delegate, and through an external command line.
 * RecordingStarter is a delegate that keeps the argument lists it receives in static fields for
 * the assertions. Without a delegate, a folder argument is expected to open as a project on the
 * starter's default port.
 */
package com.jetbrains.rdserver.unattendedHost

import com.intellij.ide.CliResult
import com.intellij.idea.AppMode
import com.intellij.openapi.application.ModernApplicationStarter
import com.intellij.openapi.project.ProjectManager
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class RecordingStarter : ModernApplicationStarter() {
  override fun premain(args: List<String>) {
    premainArgs = args
  }

  override suspend fun start(args: List<String>) {
    startArgs = args
  }

  companion object {
    var premainArgs: List<String>? = null
    var startArgs: List<String>? = null
  }
}

class UnattendedHostUniversalStarterTest {
  private val starter = UnattendedHostUniversalStarter()

  @Test
  fun `delegate starter gets the arguments without the remote-dev ones`() = runBlocking {
    // The delegate is expected to get everything after the leading command name except the --port
    // argument, that is ["recording", "x"], while 6001 becomes the chosen port.
    val args = listOf("unattendedHost", "--port=6001", "recording", "x")
    starter.premain(args)
    starter.start(args)
    assertTrue(AppMode.isRemoteDevHost())
    assertEquals(6001, UnattendedStarterUtil.port?.number)
    assertEquals(listOf("recording", "x"), RecordingStarter.premainArgs)
    assertEquals(listOf("recording", "x"), RecordingStarter.startArgs)
  }

  @Test
  fun `without a delegate the folder opens as a project on the default port`(@TempDir folder: Path) = runBlocking {
    // No --port argument here, so the default port applies; "--other" is dropped and the folder
    // opens as a project.
    starter.start(listOf("unattendedHost", "--other", folder.toString()))
    assertEquals(starter.defaultPort, UnattendedStarterUtil.port)
    assertTrue(ProjectManager.openProjects.any { it.basePath == folder.toString() })
  }

  @Test
  fun `external command line is cleaned and handed to the command-line processor`(@TempDir folder: Path) = runBlocking {
    assertEquals(CliResult.OK, starter.processExternalCommandLine(listOf("unattendedHost", "--flag", folder.toString()), null))
    assertTrue(ProjectManager.openProjects.any { it.basePath == folder.toString() })
    // With no folder argument left, the processor is expected to answer with exit code 1.
    assertEquals(1, starter.processExternalCommandLine(listOf("unattendedHost", "--flag"), null).exitCode)
  }
}
