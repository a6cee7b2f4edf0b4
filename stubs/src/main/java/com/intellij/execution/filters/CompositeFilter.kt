// Stand-in for the host's composite console filter: runs each filter over a line and joins their results.
package com.intellij.execution.filters

import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.Project
import com.intellij.util.Consumer

open class CompositeFilter(private val project: Project, private val filters: List<Filter>) : Filter {
  /**
   * Runs every filter; the host skips filters that are not dumb-aware while indexing.
   */
  override fun applyFilter(line: String, entireLength: Int): Filter.Result? {
    val items = filters.mapNotNull { it.applyFilter(line, entireLength) }.flatMap { it.resultItems }
    return if (items.isEmpty()) null else Filter.Result(items)
  }

  fun shouldRunHeavy(): Boolean = filters.any { it is HeavyFilter }

  fun applyHeavyFilter(document: Document, startOffset: Int, startLineNumber: Int, consumer: Consumer<Filter.Result>) {
    val text = document.getText(document.getLineStartOffset(startLineNumber), document.textLength)
    filters.filterIsInstance<HeavyFilter>().forEach { it.applyHeavyFilter(text, startOffset, consumer) }
  }
}
