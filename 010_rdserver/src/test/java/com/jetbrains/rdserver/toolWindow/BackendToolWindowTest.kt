/*
 * Tests the backend tool-window manager through one controller session. Each test registers the
 * app session and its project session with ClientSessionsManager and removes them afterwards.
 * Manager and tool-window lookups run under that session's client id. RecordingToolWindowFactory
 * is the factory the tests' descriptor declares, and its shared counter shows how many times
 * content was built. The cases cover show, activate and hide state, content created once on first
 * access, and hiding when a window is made unavailable.
 */
package com.jetbrains.rdserver.toolWindow

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.client.ClientType
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowFactory
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.ui.content.Content
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.util.concurrent.atomic.AtomicInteger
import javax.swing.JComponent
import javax.swing.JLabel

/** The tool window declared in the tests' descriptor: it counts the contents it makes. */
class RecordingToolWindowFactory : ToolWindowFactory {
  /**
   * Each call counts once and adds a single "Output" content, whose display name the tests expect
   * to become the window title.
   */
  override fun createToolWindowContent(project: Project, toolWindow: ToolWindow) {
    created.incrementAndGet()
    toolWindow.contentManager.addContent(object : Content {
      override fun getDisplayName(): String = "Output"
      override fun getComponent(): JComponent = JLabel("output")
    })
  }

  companion object {
    /**
     * The counter is shared by all instances and tests, so a test compares against the value it
     * read beforehand, not against zero.
     */
    val created = AtomicInteger()
  }
}

class BackendToolWindowTest {
  private val project = Project("/tmp/tool-windows", "tool-windows")
  /**
   * JUnit creates a new instance per test by default, so these initializers register a fresh
   * session for every test, and leave() removes it.
   */
  private val appSession = ClientSessionsManager.addAppSession(ClientAppSession(ClientId("controller-tw"), ClientType.CONTROLLER))
  private val session = ClientSessionsManager.addProjectSession(ClientProjectSession(project, appSession))

  @AfterEach
  fun leave() = ClientSessionsManager.removeAppSession(appSession)

  /**
   * Runs the lookup with this session's client id current; the tests make their manager and
   * tool-window lookups through it.
   */
  private fun <T> asClient(action: () -> T): T = ClientId.withClientId(session.clientId, action)

  @Test
  fun `show, activate and hide of the client's tool window reach its tool-window manager`() {
    val manager = asClient { ToolWindowManager.getInstance(project) } as BackendServerToolWindowManager
    val toolWindow = asClient { manager.getToolWindow("RecordingToolWindow") }!!
    // A second lookup gives the same instance, so state set on the window below is what the
    // manager sees.
    assertSame(toolWindow, asClient { manager.getToolWindow("RecordingToolWindow") })

    toolWindow.show(null)
    assertTrue(toolWindow.isVisible)
    // Showing makes the window visible but not active; only activate below makes it active.
    assertFalse(toolWindow.isActive)

    toolWindow.activate(null, true, false)
    assertTrue(toolWindow.isActive)
    assertTrue(manager.isActiveToolWindow("RecordingToolWindow"))

    toolWindow.hide(null)
    assertFalse(toolWindow.isVisible)
    assertFalse(manager.isActiveToolWindow("RecordingToolWindow"))
  }

  @Test
  fun `content is created once, on first request, by the factory`() {
    val toolWindow = asClient { ToolWindowManager.getInstance(project).getToolWindow("RecordingToolWindow") }!!
    val before = RecordingToolWindowFactory.created.get()
    assertNull(toolWindow.contentManagerIfCreated)

    val contentManager = toolWindow.contentManager
    // A second access must not run the factory again: the counter rises by exactly one across both
    // accesses.
    toolWindow.contentManager
    assertEquals(before + 1, RecordingToolWindowFactory.created.get())
    assertEquals(listOf("Output"), contentManager.contents.map { it.displayName })
    assertEquals("Output", toolWindow.title)
  }

  @Test
  fun `a tool window that is made unavailable is hidden, and an undeclared one is not made`() {
    val manager = asClient { ToolWindowManager.getInstance(project) }
    val toolWindow = asClient { manager.getToolWindow("RecordingToolWindow") }!!
    toolWindow.show(null)

    // After being made unavailable under the client id, the window is expected to be hidden too.
    asClient { toolWindow.setAvailable(false) }
    assertFalse(toolWindow.isAvailable)
    assertFalse(toolWindow.isVisible)
    // An id the descriptor does not declare gives null; no window is made for it.
    assertNull(manager.getToolWindow("NoSuchToolWindow"))
  }
}
