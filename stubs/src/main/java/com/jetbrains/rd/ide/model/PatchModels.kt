// Stand-in for the generated protocol models of document and editor state sent to a client in one patch.
package com.jetbrains.rd.ide.model

/** The id a client knows a document by. */
data class RdDocumentId(val id: Int)

/** The id a client knows an editor (a text control) by, with its document's id. */
data class TextControlId(val documentId: RdDocumentId, val controlId: Int)

/** One change carried by a patch. */
sealed class RdChange {
  data class Text(val documentId: RdDocumentId?, val offset: Int, val newText: String) : RdChange()
  data class Caret(val controlId: TextControlId?, val offset: Int) : RdChange()
}

/** The changes sent to a client in one go. */
data class RdPatch(val changes: List<RdChange>)
