// Stand-in for the host's console view: an editor showing a process's output.
package com.intellij.execution.impl

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorKind
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.project.Project
import java.awt.BorderLayout
import javax.swing.JPanel

open class ConsoleViewImpl(project: Project?) : JPanel(BorderLayout()) {
  val editor: Editor = EditorImpl(DocumentImpl(""), project, EditorKind.CONSOLE)

  init {
    add((editor as EditorImpl).component, BorderLayout.CENTER)
  }
}
