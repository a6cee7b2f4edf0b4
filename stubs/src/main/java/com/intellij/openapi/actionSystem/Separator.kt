// Stand-in for the host's separator between actions in a menu or list.
package com.intellij.openapi.actionSystem

open class Separator @JvmOverloads constructor(text: String? = null) : AnAction(text) {
  override fun actionPerformed(e: AnActionEvent) {}

  companion object {
    @JvmStatic
    fun getInstance(): Separator = Separator()

    @JvmStatic
    fun create(): Separator = Separator()
  }
}
