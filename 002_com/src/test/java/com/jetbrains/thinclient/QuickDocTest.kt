/*
 * Tests the editor documentation provider against a stubbed quick-doc host model. An editor yields
 * a target only once it carries a text control model. The target's HTML and location come lazily
 * from one startQuickDocSession call, with rich-text parts rendered as HTML and a styled part
 * wrapped in a span. Links resolve through the session's own fetch call rather than a new session.
 */
package com.jetbrains.thinclient

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.editor.EditorImpl
import com.intellij.openapi.project.Project
import com.intellij.platform.backend.documentation.DocumentationResult
import com.intellij.platform.backend.documentation.DocumentationTarget
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.framework.impl.RdTask
import com.jetbrains.rd.ide.model.QuickDocElementInfo
import com.jetbrains.rd.ide.model.QuickDocSession
import com.jetbrains.rd.ide.model.RdDocumentId
import com.jetbrains.rd.ide.model.RichText
import com.jetbrains.rd.ide.model.RichTextPart
import com.jetbrains.rd.ide.model.SessionRequest
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.ide.model.TextControlModel
import com.jetbrains.rd.ide.model.getQuickDocHostModel
import com.jetbrains.rdclient.client.FrontendAppSession
import com.jetbrains.rdclient.client.getFrontendProjectSession
import com.jetbrains.rdclient.client.getProtocolModel
import com.jetbrains.rdclient.document.TEXT_CONTROL_MODEL_KEY
import com.jetbrains.thinclient.quickDoc.ThinClientEditorDocumentationTargetProvider
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import java.util.concurrent.CopyOnWriteArrayList

class QuickDocTest {
  /**
   * Unwraps the async result: computeDocumentation must give AsyncDocumentation and its supplier's
   * value is cast to Documentation, so another result type fails with a ClassCastException, while
   * a null value gives null.
   */
  private suspend fun DocumentationTarget.html(): String? =
    ((computeDocumentation() as DocumentationResult.AsyncDocumentation).supplier() as DocumentationResult.Documentation?)?.html

  @Test
  fun `the documentation of an editor offset comes from the backend session and its links resolve to new targets`(): Unit = runBlocking {
    // The app session is added before the project is made so the project's frontend session can
    // reach its protocol model; finally removes it even when an assertion fails.
    val session = ClientSessionsManager.addAppSession(FrontendAppSession(ClientId("frontend-doc"), Protocol("doc")))
    try {
      val project = Project("/tmp/doc", "doc")
      val editorId = TextControlId(RdDocumentId(1), 7)
      val requests = CopyOnWriteArrayList<SessionRequest>()
      // A standalone call used as the session's link resolver; it answers any url with an element
      // whose location names that url and whose text is "linked".
      val fetchByLink = RdCall<String, QuickDocElementInfo>()
      fetchByLink.set { _, url -> RdTask.fromResult(QuickDocElementInfo("in $url", null, RichText(listOf(RichTextPart("linked"))))) }
      // Each request is recorded, so the count later shows how many sessions were started.
      project.getFrontendProjectSession().getProtocolModel().getQuickDocHostModel().startQuickDocSession.set { _, request ->
        requests.add(request)
        val html = RichText(listOf(RichTextPart("fun "), RichTextPart("foo", "color:blue")))
        RdTask.fromResult(QuickDocSession(QuickDocElementInfo("Foo.kt", null, html), fetchByLink))
      }

      val provider = project.getService(ThinClientEditorDocumentationTargetProvider::class.java)!!
      val editor = EditorImpl(project)
      // Without TEXT_CONTROL_MODEL_KEY the editor is not tied to a backend text control, so no
      // targets are given.
      assertEquals(emptyList<DocumentationTarget>(), provider.documentationTargets(editor, 12)) // not bound to the backend
      editor.putUserData(TEXT_CONTROL_MODEL_KEY, TextControlModel(editorId))
      val target = provider.documentationTargets(editor, 12).single()

      // The location is only known after the session answers, so it stays null until html() has
      // run.
      assertNull(target.computePresentation().locationText) // nothing computed yet
      assertEquals("fun <span style=\"color:blue\">foo</span>", target.html())
      assertEquals("Foo.kt", target.computePresentation().locationText)
      // The request carries the editor's id (document 1, control 7) and the offset 12 passed to
      // documentationTargets.
      assertEquals(listOf(SessionRequest(editorId, 12)), requests)

      // The link goes to the session's fetch call, and its answer becomes a new target with its
      // own HTML and location.
      val linked = target.resolveLink("psi_element://bar")!!.target
      assertEquals("linked", linked.html())
      assertEquals("in psi_element://bar", linked.computePresentation().locationText)
      assertEquals(1, requests.size) // the link reused the session
    }
    finally {
      ClientSessionsManager.removeAppSession(session)
    }
  }
}
