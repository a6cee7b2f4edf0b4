// Stand-in for the host's editor implementation: a text component over a document, with caret and selection, that
// can stop painting itself.
package com.intellij.openapi.editor.impl

import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorKind
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.UserDataHolderBase
import javax.swing.JComponent
import javax.swing.JScrollPane

open class EditorImpl(val document: Document, override val project: Project?, val editorKind: EditorKind = EditorKind.MAIN_EDITOR) :
  UserDataHolderBase(), Editor {
  class CaretModel {
    @Volatile
    var offset: Int = 0
  }

  class SelectionModel {
    var selectionStart: Int = 0
      private set
    var selectionEnd: Int = 0
      private set

    fun setSelection(start: Int, end: Int) {
      selectionStart = start
      selectionEnd = end
    }
  }

  val caretModel: CaretModel = CaretModel()
  val selectionModel: SelectionModel = SelectionModel()
  val contentComponent: EditorComponentImpl = EditorComponentImpl(this)
  val scrollPane: JScrollPane = JScrollPane(contentComponent)
  val component: JComponent get() = scrollPane

  @Volatile
  var isPaintingSuppressed: Boolean = false
    private set

  fun suppressPainting(suppress: Boolean) {
    isPaintingSuppressed = suppress
  }
}

/** The Swing component that shows an editor's text. */
open class EditorComponentImpl(val editor: EditorImpl) : JComponent()
