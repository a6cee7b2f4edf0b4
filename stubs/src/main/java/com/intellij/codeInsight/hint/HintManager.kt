// Stand-in for the host's hint manager: the hints (small popups) shown over editors.
package com.intellij.codeInsight.hint

open class HintManager {
  private val hints = java.util.concurrent.CopyOnWriteArrayList<String>()

  val shownHints: List<String> get() = hints.toList()

  fun showInformationHint(text: String) {
    hints.add(text)
  }

  fun hideAllHints() {
    hints.clear()
  }

  companion object {
    private val manager = HintManager()

    @JvmStatic
    fun getInstance(): HintManager = manager
  }
}
