// Stand-in for the host's console filter: finds highlights and hyperlinks in a line of console output.
package com.intellij.execution.filters

import com.intellij.openapi.editor.markup.TextAttributes
import com.intellij.openapi.project.Project

interface Filter {
  /** [line] ends at [entireLength] in the whole text. */
  fun applyFilter(line: String, entireLength: Int): Result?

  open class ResultItem(
    val highlightStartOffset: Int,
    val highlightEndOffset: Int,
    val hyperlinkInfo: HyperlinkInfo?,
    val highlightAttributes: TextAttributes? = null,
    val followedHyperlinkAttributes: TextAttributes? = null,
  )

  open class Result(val resultItems: List<ResultItem>) {
    constructor(start: Int, end: Int, hyperlinkInfo: HyperlinkInfo?) : this(listOf(ResultItem(start, end, hyperlinkInfo)))
  }
}

/** What a hyperlink in the console leads to. */
fun interface HyperlinkInfo {
  fun navigate(project: Project)

  fun includeInOccurenceNavigation(): Boolean = true
}

/** A filter that may also run a slower pass over the whole document. */
interface HeavyFilter : Filter {
  fun applyHeavyFilter(text: String, startOffset: Int, consumer: com.intellij.util.Consumer<Filter.Result>)
}
