// Stand-in for the host's document: the text of a file being edited, with its line structure.
package com.intellij.openapi.editor

interface Document {
  val text: String
  val textLength: Int get() = text.length
  val lineCount: Int
  val isWritable: Boolean

  fun getText(start: Int, end: Int): String = text.substring(start, end)

  fun getLineStartOffset(line: Int): Int

  fun getLineEndOffset(line: Int): Int

  fun getLineNumber(offset: Int): Int

  fun setText(text: CharSequence)
}
