// Stand-in for the host's per-client editor manager: which client an editor was opened for.
package com.intellij.openapi.editor

import com.intellij.codeWithMe.ClientId
import java.util.Collections
import java.util.WeakHashMap

object ClientEditorManager {
  private val owners: MutableMap<Editor, ClientId> = Collections.synchronizedMap(WeakHashMap())

  /** The client [editor] was opened for; null for an editor of the local client. */
  @JvmStatic
  fun getClientId(editor: Editor): ClientId? = owners[editor]

  @JvmStatic
  fun assignClientId(editor: Editor, clientId: ClientId?) {
    if (clientId == null) owners.remove(editor) else owners[editor] = clientId
  }
}
