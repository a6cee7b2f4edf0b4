/*
 * Tests frontend plumbing: save and refresh requests forwarded to the backend of a registered app
 * session, the editor binding policy, breadcrumb actions and the crumb-session updater, and the
 * startup activity that reports imported configs only for projects still open.
 */
package com.jetbrains.thinclient

import com.intellij.codeWithMe.ClientId
import com.intellij.ide.SaveAndSyncHandler
import com.intellij.ide.plugins.PluginDescriptors
import com.intellij.ide.rpc.BIND_TO_BACKEND_KEY
import com.intellij.notification.Notification
import com.intellij.notification.Notifications
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ConfigImportHelper
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.editor.EditorImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.util.ThreeState
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.ide.editor.createCrumbsSession
import com.jetbrains.rd.ide.model.CrumbAction
import com.jetbrains.rd.ide.model.CrumbActionEvent
import com.jetbrains.rd.ide.model.CrumbSession
import com.jetbrains.rd.ide.model.RdRefreshRequest
import com.jetbrains.rd.ide.model.RdRequest
import com.jetbrains.rd.ide.model.RdSaveAllRequest
import com.jetbrains.rd.ide.model.RdSaveSettingsRequest
import com.jetbrains.rd.ide.model.TextControlModel
import com.jetbrains.rd.framework.impl.RdTask
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdclient.client.FrontendAppSession
import com.jetbrains.rdclient.document.TEXT_CONTROL_MODEL_KEY
import com.jetbrains.rdclient.editors.FrontendTextControlBindingPolicy
import com.jetbrains.rdclient.requests.FrontendAsyncRequestExecutor
import com.jetbrains.thinclient.document.requests.FrontendSaveAllRequest
import com.jetbrains.thinclient.editors.breadcrumbs.CrumbContextAction
import com.jetbrains.thinclient.editors.breadcrumbs.CrumbsSessionUpdater
import com.jetbrains.thinclient.editors.breadcrumbs.ThinClientBreadcrumbsCollector
import com.jetbrains.thinclient.editors.breadcrumbs.crumbLifetime
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.awt.event.ActionEvent
import java.awt.event.InputEvent
import java.util.concurrent.CopyOnWriteArrayList

class DocumentAndEditorsTest {
  @Test
  fun `save and refresh are forwarded to the backend of the frontend session`() {
    val handler = SaveAndSyncHandler.getInstance()
    // Before any session exists, the refresh has nowhere to go and must not fail.
    handler.scheduleRefresh() // no session yet: nothing to forward to, and no failure

    // Removed in finally, so later tests see no leftover session.
    val session = ClientSessionsManager.addAppSession(FrontendAppSession(ClientId("frontend-save"), Protocol("save"))) as FrontendAppSession
    try {
      val sent = CopyOnWriteArrayList<RdRequest>()
      // Records the request of each queued pair; the lifetime is never ended within the test.
      FrontendAsyncRequestExecutor.getInstance(session).queued.advise(LifetimeDefinition()) { sent.add(it.second) }

      handler.scheduleRefresh()
      handler.scheduleSave(SaveAndSyncHandler.SaveTask(forceSavingAllSettings = true), forceExecuteImmediately = false)

      // Exactly two: the refresh made before the session queued nothing.
      assertEquals(2, sent.size)
      assertTrue(sent[0] is RdRefreshRequest)
      val save = sent[1] as RdSaveSettingsRequest
      assertTrue(save.forceSavingAllSettings)
      assertEquals(false, save.forceExecuteImmediately)
      // Expected to be 2 after the two queued requests.
      assertEquals(2L, FrontendAsyncRequestExecutor.getInstance(session).lastQueuedRequest)
      assertTrue(FrontendSaveAllRequest().createModel() is RdSaveAllRequest)
    }
    finally {
      ClientSessionsManager.removeAppSession(session)
    }
  }

  @Test
  fun `an editor binds to the backend only when it asks to, else the policy is unsure`() {
    val editor = EditorImpl(null)
    // An editor without the key gets UNSURE rather than NO.
    assertEquals(ThreeState.UNSURE, FrontendTextControlBindingPolicy.decide(editor))
    editor.putUserData(BIND_TO_BACKEND_KEY, true)
    assertEquals(ThreeState.YES, FrontendTextControlBindingPolicy.decide(editor))
  }

  @Test
  fun `the crumb action sends its event and the updater sets the crumb session`() {
    val project = Project("/tmp/crumbs", "crumbs")
    val action = CrumbAction()
    val received = CopyOnWriteArrayList<CrumbActionEvent>()
    // The handler records each event and answers with a finished task.
    action.actionExecute.set { _, event -> received.add(event); RdTask.fromResult(Unit) }

    val crumbAction = CrumbContextAction(action, ThinClientBreadcrumbsCollector.RdCrumb(project), "Go")
    // A null event sends nothing, so only the next call reaches the handler.
    crumbAction.actionPerformed(null)
    crumbAction.actionPerformed(ActionEvent(this, ActionEvent.ACTION_PERFORMED, "goto", InputEvent.SHIFT_DOWN_MASK))
    // The ActionEvent was built without a time, so its when is 0, carried as 0L with the shift
    // modifier.
    assertEquals(listOf(CrumbActionEvent(ActionEvent.ACTION_PERFORMED, "goto", 0L, InputEvent.SHIFT_DOWN_MASK)), received)

    val editor = EditorImpl(project)
    // Runs without failing even though the editor has no text-control model.
    CrumbsSessionUpdater(editor, 5).run() // not bound to a text control: nothing to update
    val model = TextControlModel()
    editor.putUserData(TEXT_CONTROL_MODEL_KEY, model)
    CrumbsSessionUpdater(editor, 5).run() // bound, but the backend has opened no crumbs session
    val crumbs = model.createCrumbsSession()
    // The updater's number becomes the first field of the session.
    CrumbsSessionUpdater(editor, 42).run()
    assertEquals(CrumbSession(42, 0), crumbs.valueOrNull)

    val lifetime = LifetimeDefinition()
    // The extension property stores the lifetime on the editor and returns the same object.
    editor.crumbLifetime = lifetime
    assertSame(lifetime, editor.crumbLifetime)
  }

  @Test
  fun `imported configs are told of when a project opens, not when it is disposed`() {
    // Looks up the activity's class name among the registered startup activities, so it runs as
    // the platform would load it.
    val activity = PluginDescriptors.extensions("com.intellij.postStartupActivity")
      .map { it["implementation"]!! }
      .first { it == "com.jetbrains.thinclient.editors.ThinClientStartupActivity" }
    // The imported flag is global, so the finally block resets it.
    ConfigImportHelper.setConfigImported(true)
    try {
      val open = Project("/tmp/open", "open")
      // Disposed before the activity runs.
      val disposed = Project("/tmp/disposed", "disposed").apply { dispose() }
      val shown = CopyOnWriteArrayList<Pair<Project, Notification>>()
      for (project in listOf(open, disposed)) {
        // A listener per project tags each notification with the project it came from.
        project.messageBus.subscribe(Notifications.TOPIC, object : Notifications {
          override fun notify(notification: Notification) {
            shown.add(project to notification)
          }
        })
        // Instantiated through the project and run to completion before the next project.
        runBlocking { (project.instantiate(Class.forName(activity)) as ProjectActivity).execute(project) }
      }
      // Exactly one notification, and only for the open project.
      assertEquals(listOf(open), shown.map { it.first })
    }
    finally {
      ConfigImportHelper.setConfigImported(false)
    }
  }
}
