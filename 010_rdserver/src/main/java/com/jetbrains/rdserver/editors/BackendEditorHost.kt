package com.jetbrains.rdserver.editors

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.Editor
import com.jetbrains.rd.ide.model.RdChange
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rdserver.requests.getEngine
import java.util.concurrent.ConcurrentHashMap

/**
 * The editors a client has open, by the id the client knows them by, each with its caret kept in step.
 */
class BackendEditorHost(private val session: ClientAppSession) {
  /** Keeps the client's copy of one editor in step. */
  inner class EditorSynchronizer(val id: TextControlId, val editor: Editor) {
    @Volatile
    var caretOffset: Int = 0

    /** Sends the caret position, as the client's first copy of the editor state. */
    fun sendInitialCaretState() = session.getEngine().addChange(RdChange.Caret(id, caretOffset))
  }

  private val synchronizers = ConcurrentHashMap<TextControlId, EditorSynchronizer>()

  fun register(id: TextControlId, editor: Editor): EditorSynchronizer = EditorSynchronizer(id, editor).also { synchronizers[id] = it }

  fun unregister(id: TextControlId) {
    synchronizers.remove(id)
  }

  fun tryGetSynchronizer(id: TextControlId): EditorSynchronizer? = synchronizers[id]

  companion object {
    fun getInstance(session: ClientAppSession): BackendEditorHost = session.service()
  }
}
