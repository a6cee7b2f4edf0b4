package com.jetbrains.rdserver.actions.timestamps

import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.StatusBar

/**
 * The status bar that a client's action sees on the backend: the project's, for the client's current editor.
 */
class BackendMockStatusBar(override val project: Project, val editor: FileEditor?) : StatusBar {
  @Volatile
  private var info: String? = null

  override fun getInfo(): String? = info

  override fun setInfo(text: String?) {
    info = text
  }
}
