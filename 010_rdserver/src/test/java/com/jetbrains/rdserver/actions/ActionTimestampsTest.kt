/*
 * Checks how two action timestamps resolve their data. SuggestionTimestamp looks its UUID up in
 * PortForwardingSessionUtils.sessionsMap, returning the stored suggestion or null.
 * StatusBarTimestamp builds a BackendMockStatusBar for the session's project and for the editor
 * registered under the given RdFileEditorId with BackendFileEditorHost. For an unknown id it still
 * returns a status bar, with no editor.
 */
package com.jetbrains.rdserver.actions

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.client.ClientType
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.rd.ide.model.RdFileEditorId
import com.jetbrains.rd.platform.codeWithMe.portForwarding.Suggestion
import com.jetbrains.rdserver.actions.timestamps.BackendMockStatusBar
import com.jetbrains.rdserver.actions.timestamps.StatusBarTimestamp
import com.jetbrains.rdserver.actions.timestamps.SuggestionTimestamp
import com.jetbrains.rdserver.fileEditors.BackendFileEditorHost
import com.jetbrains.rdserver.portForwarding.utils.PortForwardingSessionUtils
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import java.nio.file.Path
import java.util.UUID

class ActionTimestampsTest {
  @Test
  fun `suggestion timestamp gives the suggestion the client's action refers to`() {
    val id = UUID.randomUUID()
    val suggestion = Suggestion(8080)
    // The suggestion is put into the shared map so the timestamp can find it by id.
    PortForwardingSessionUtils.sessionsMap[id] = suggestion

    assertSame(suggestion, SuggestionTimestamp(id).getData())
    // A fresh random UUID is not in the map, so no suggestion is found.
    assertNull(SuggestionTimestamp(UUID.randomUUID()).getData())
  }

  @Test
  fun `status bar timestamp gives a status bar of the project for the client's editor`() {
    val project = Project("/tmp/p", "p")
    val session = ClientProjectSession(project, ClientAppSession(ClientId("guest-1"), ClientType.GUEST))
    val editor = object : FileEditor {
      override val name = "Main.kt"
      override val file = VirtualFile(Path.of("/tmp/p/Main.kt"))
    }
    // The editor is registered under id 7, which the first timestamp asks for.
    BackendFileEditorHost.getInstance(session).addEditor(RdFileEditorId(7), editor)

    val withEditor = StatusBarTimestamp(session, RdFileEditorId(7)).getData() as BackendMockStatusBar
    assertSame(project, withEditor.project)
    assertSame(editor, withEditor.editor)

    // Id 8 was never registered, yet a status bar is still returned, just without an editor.
    val unknownEditor = StatusBarTimestamp(session, RdFileEditorId(8)).getData() as BackendMockStatusBar
    assertNull(unknownEditor.editor)
    assertEquals("STATUS_BAR", StatusBarTimestamp.NAME.name)
  }
}
