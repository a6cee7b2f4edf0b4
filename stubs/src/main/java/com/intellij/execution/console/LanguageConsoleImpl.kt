// Stand-in for the host's language console: an output editor above an input editor.
package com.intellij.execution.console

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorKind
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.project.Project
import java.awt.BorderLayout
import javax.swing.JPanel

/**
 * Extends JPanel directly, unlike the host's class, which extends ConsoleViewImpl.
 */
open class LanguageConsoleImpl(project: Project?) : JPanel(BorderLayout()) {
  val editor: Editor = EditorImpl(DocumentImpl(""), project, EditorKind.CONSOLE)
  val consoleEditor: Editor = EditorImpl(DocumentImpl(""), project, EditorKind.CONSOLE)

  init {
    add((editor as EditorImpl).component, BorderLayout.CENTER)
    add((consoleEditor as EditorImpl).component, BorderLayout.SOUTH)
  }
}
