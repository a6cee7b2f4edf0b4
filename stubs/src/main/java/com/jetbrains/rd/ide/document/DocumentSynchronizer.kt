// Stand-in for the remote-development platform's document synchronizers: keep a client's copy of a document in
// step, sending changes through the patch engine.
package com.jetbrains.rd.ide.document

import com.intellij.openapi.editor.Document
import com.jetbrains.rd.ide.model.RdChange
import com.jetbrains.rd.ide.model.RdDocumentId
import com.jetbrains.rd.ide.requests.PatchEngine

interface DocumentSynchronizer {
  val documentId: RdDocumentId
  val document: Document
}

open class PatchEngineDocumentSynchronizer(
  override val documentId: RdDocumentId,
  override val document: Document,
  private val engine: PatchEngine,
) : DocumentSynchronizer {
  /** Sends the whole text, as the client's first copy of the document. */
  fun sendInitialTextChange() = engine.addChange(RdChange.Text(documentId, 0, document.text))
}
