// Stand-in for the host's console hyperlink support: the text of a document line.
package com.intellij.execution.impl

import com.intellij.openapi.editor.Document

object EditorHyperlinkSupport {
  /** The text of line [lineNumber], with its line break when [includeEol] and the line has one. */
  @JvmStatic
  fun getLineText(document: Document, lineNumber: Int, includeEol: Boolean): String {
    val start = document.getLineStartOffset(lineNumber)
    val end = document.getLineEndOffset(lineNumber)
    val withEol = includeEol && end < document.textLength
    return document.text.substring(start, if (withEol) end + 1 else end)
  }
}
