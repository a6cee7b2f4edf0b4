package com.jetbrains.rdserver.actions

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientType
import com.intellij.openapi.components.service
import com.jetbrains.rd.ide.model.ActionRegistrationModel
import com.jetbrains.rd.ide.model.AsyncActionUpdateRequest
import com.jetbrains.rd.ide.model.AsyncActionsModel
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.awt.EventQueue
import java.util.concurrent.CopyOnWriteArrayList

class ActionRegistrationTest {
  private class Greet : AnAction("Greet") {
    override fun actionPerformed(e: AnActionEvent) {}
  }

  @Test
  fun `the registry is sent to the client and a changed action is sent again`() {
    val action = Greet()
    ActionManager.getInstance().registerAction("test.Greet", action)
    val session = ClientAppSession(ClientId("controller-1"), ClientType.CONTROLLER)
    val host = session.service<BackendActionsRegistrationHost>()
    val model = AsyncActionsModel()
    val sent = CopyOnWriteArrayList<List<ActionRegistrationModel>>()
    model.registerActions.advise(Lifetime.Eternal) { sent.add(it) }

    runBlocking { host.sendActionRegistry(model) }
    assertEquals(1, sent.size)
    val registered = sent[0].single { it.id == "test.Greet" }
    assertEquals("Greet", registered.presentation.text)

    action.templatePresentation.text = "Greet again"
    EventQueue.invokeAndWait {} // the change is sent from the UI thread
    assertEquals(2, sent.size)
    assertEquals(listOf("test.Greet"), sent[1].map { it.id })
    assertEquals("Greet again", sent[1][0].presentation.text)
  }

  @Test
  fun `a change of an action the client cannot address sends nothing`() {
    val unregistered = Greet()
    val model = AsyncActionsModel()
    val sent = CopyOnWriteArrayList<List<ActionRegistrationModel>>()
    model.registerActions.advise(Lifetime.Eternal) { sent.add(it) }
    val host = BackendActionsRegistrationHost(ClientAppSession(ClientId("controller-2"), ClientType.CONTROLLER))
    unregistered.templatePresentation.addPropertyChangeListener(ModelChangeListener(host, unregistered, BackendActionConverter.Options(), model))

    unregistered.templatePresentation.text = "Changed"
    EventQueue.invokeAndWait {}
    assertTrue(sent.isEmpty())
  }

  @Test
  fun `an expanded group sends each addressable child's own presentation`() {
    val group = DefaultActionGroup("Group")
    group.addAll(Greet().apply { templatePresentation.text = "Hidden" }, Greet().apply { templatePresentation.text = "Shown" })
    ActionManager.getInstance().registerAction("test.Group", group)
    ActionManager.getInstance().registerAction("test.Shown", group.getChildren(null)[1])
    val host = BackendAsyncActionHost(ClientAppSession(ClientId("controller-3"), ClientType.CONTROLLER))

    val response = runBlocking { host.expandGroup(AsyncActionUpdateRequest("test.Group", "", null)) }
    assertEquals(listOf("test.Shown" to "Shown"), response.presentations.map { it.id to it.model.text })
  }
}
