/*
 * Creates one client's tool windows lazily by id from the declared factories and caches each one
 * with its Be model. Activate, show and hide set that model's state (Active, Visible, Hidden) for
 * the client. They also track which single id is active, and showing the active id keeps it
 * Active. Unregistering hides the window, drops both entries and disposes the window.
 */
package com.jetbrains.rdserver.toolWindow

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowManager
import com.jetbrains.ide.model.uiautomation.BeToolWindow
import com.jetbrains.ide.model.uiautomation.BeToolWindowPosition
import com.jetbrains.ide.model.uiautomation.BeToolWindowState
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.util.concurrent.ConcurrentHashMap

/**
 * The tool-window manager of one client's project session: it makes the client's tool windows from their factories
 * and keeps the state the client shows each of them in.
 */
internal class BackendServerToolWindowManager(private val session: ClientProjectSession) : ToolWindowManager() {
  /**
   * This lifetime is handed to every tool window created here.
   */
  private val lifetime = LifetimeDefinition()
  private val toolWindows = ConcurrentHashMap<String, BackendToolWindow>()
  private val models = ConcurrentHashMap<String, BeToolWindow>()

  @Volatile
  private var activeId: String? = null

  override fun getToolWindow(id: String): ToolWindow? {
    toolWindows[id]?.let { return it }
    // An id with no factory yields null and caches nothing, so later lookups search the factories
    // again.
    val factory = findToolWindowFactory(id) ?: return null
    val model = BeToolWindow(BeToolWindowPosition.Bottom).apply {
      title.text.set(id)
      state.set(BeToolWindowState.Hidden)
    }
    val toolWindow = synchronized(toolWindows) {
      // This is checked again under the lock, so of two racing callers only one creates and caches
      // the window. The other returns the cached window and drops its own model.
      toolWindows[id]?.let { return it }
      models[id] = model
      BackendToolWindow(id, session, model, factory, lifetime).also { toolWindows[id] = it }
    }
    // init runs outside the lock, once for each window created.
    toolWindow.init()
    return toolWindow
  }

  fun isActiveToolWindow(id: String): Boolean = activeId == id

  fun activateToolWindow(id: String, runnable: Runnable?, autoFocusContents: Boolean) {
    // Unknown ids change nothing and do not run the runnable. A known id becomes the only active
    // one before the runnable runs.
    val model = models[id] ?: return
    activeId = id
    model.state.set(BeToolWindowState.Active)
    runnable?.run()
  }

  fun showToolWindow(id: String) {
    models[id]?.state?.set(if (activeId == id) BeToolWindowState.Active else BeToolWindowState.Visible)
  }

  fun hideToolWindow(id: String, hideSide: Boolean) {
    if (activeId == id) activeId = null
    models[id]?.state?.set(BeToolWindowState.Hidden)
  }

  fun unregisterToolWindow(id: String) {
    // The window is hidden first, so the client sees the state go to Hidden and a matching active
    // id is cleared.
    hideToolWindow(id, false)
    models.remove(id)
    toolWindows.remove(id)?.let { Disposer.dispose(it.disposable) }
  }

  /** The tool window [id] of the host itself, when the host's own session has a tool-window manager. */
  fun getHostToolWindow(id: String): ToolWindow? =
    ClientSessionsManager.getProjectSession(session.project, ClientId.localId)?.getService(ToolWindowManager::class.java)?.getToolWindow(id)
}
