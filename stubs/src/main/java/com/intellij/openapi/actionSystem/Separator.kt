// Stand-in for the host's separator between actions, and the empty placeholder action.
package com.intellij.openapi.actionSystem

open class Separator(text: String? = null) : AnAction(text) {
  override fun actionPerformed(e: AnActionEvent) {}

  companion object {
    private val separator = Separator()

    @JvmStatic
    fun getInstance(): Separator = separator
  }
}

open class EmptyAction : AnAction() {
  override fun actionPerformed(e: AnActionEvent) {}
}
