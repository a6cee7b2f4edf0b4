// Stand-in for the host's document implementation: text in memory, optionally read-only.
package com.intellij.openapi.editor.impl

import com.intellij.openapi.editor.Document

open class DocumentImpl(text: CharSequence, private val acceptSlashR: Boolean = false) : Document {
  @Volatile
  private var content: String = normalize(text)

  @Volatile
  private var readOnly = false

  /**
   * Turns \r\n and \r into \n; the host's DocumentImpl instead rejects text with \r unless
   * acceptSlashR is set.
   */
  private fun normalize(text: CharSequence): String = if (acceptSlashR) text.toString() else text.toString().replace("\r\n", "\n").replace('\r', '\n')

  private val lineStarts: IntArray
    get() = IntArray(1) { 0 } + content.indices.filter { content[it] == '\n' }.map { it + 1 }.toIntArray()

  override val text: String get() = content

  override val lineCount: Int get() = if (content.isEmpty()) 0 else lineStarts.size - (if (content.endsWith('\n')) 1 else 0)

  override val isWritable: Boolean get() = !readOnly

  fun setReadOnly(value: Boolean) {
    readOnly = value
  }

  override fun getLineStartOffset(line: Int): Int = if (content.isEmpty() && line == 0) 0 else lineStarts[line]

  override fun getLineEndOffset(line: Int): Int {
    val starts = lineStarts
    return if (line + 1 < starts.size) starts[line + 1] - 1 else content.length
  }

  override fun getLineNumber(offset: Int): Int {
    val starts = lineStarts
    var line = 0
    while (line + 1 < starts.size && starts[line + 1] <= offset) line++
    return line
  }

  /**
   * Needs no write action, unlike the host's document.
   */
  override fun setText(text: CharSequence) {
    check(!readOnly) { "document is read-only" }
    content = normalize(text)
  }
}
