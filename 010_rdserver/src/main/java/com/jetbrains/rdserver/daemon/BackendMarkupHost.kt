package com.jetbrains.rdserver.daemon

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.jetbrains.rd.util.lifetime.Lifetime
import java.util.concurrent.ConcurrentHashMap

/**
 * The highlighting a client sees in its documents and editors: one contributor per document of a project and per
 * editor, which can send its whole markup again.
 */
class BackendMarkupHost(private val session: ClientAppSession) {
  /** The markup of one document or editor as sent to the client. */
  class MarkupContributor(val target: Any) {
    @Volatile
    var recoveries: Int = 0
      private set

    /** Sends the whole markup again, after the client got a fresh copy of the text. */
    fun recoverMarkupState() {
      recoveries++
    }
  }

  private val contributors = ConcurrentHashMap<Any, MarkupContributor>()

  fun addContributor(document: Document, project: Project, lifetime: Lifetime): MarkupContributor =
    addContributor(document to project, document, lifetime)

  fun addContributor(editor: Editor, lifetime: Lifetime): MarkupContributor = addContributor(editor, editor, lifetime)

  /** A contributor is dropped when the [lifetime] it was made in (the document's or editor's at the client) ends. */
  private fun addContributor(key: Any, target: Any, lifetime: Lifetime): MarkupContributor = contributors.getOrPut(key) {
    lifetime.onTermination { contributors.remove(key) }
    MarkupContributor(target)
  }

  fun getContributor(document: Document, project: Project): MarkupContributor? = contributors[document to project]

  fun getContributor(editor: Editor): MarkupContributor? = contributors[editor]

  companion object {
    fun getInstance(session: ClientAppSession): BackendMarkupHost = session.service()
  }
}
