// Stand-in for the host's intention actions: quick fixes and intentions offered by Alt+Enter.
package com.intellij.codeInsight.intention

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile

interface IntentionAction {
  val text: String

  val familyName: String get() = text

  fun isAvailable(project: Project, editor: Editor?, file: PsiFile?): Boolean = true

  fun invoke(project: Project, editor: Editor?, file: PsiFile?)

  fun startInWriteAction(): Boolean = false
}

/** An intention whose look in the menu can be tuned. */
interface CustomizableIntentionAction : IntentionAction {
  val isShowIcon: Boolean get() = true
  val isSelectable: Boolean get() = true
  val isShowSubmenu: Boolean get() = true
  val tooltipText: String? get() = null
}

/** An intention that wraps another. */
interface IntentionActionDelegate {
  fun getDelegate(): IntentionAction

  companion object {
    /** The innermost wrapped intention. */
    @JvmStatic
    fun unwrap(action: IntentionAction): IntentionAction {
      var current = action
      while (current is IntentionActionDelegate) current = current.getDelegate()
      return current
    }
  }
}

/** An intention with a place in the menu's order. */
interface PriorityAction {
  enum class Priority { TOP, HIGH, NORMAL, LOW, BOTTOM }

  fun getPriority(): Priority
}
