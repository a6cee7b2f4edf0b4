// Stand-in for the host's action: a command with a template presentation, updated and performed on an event.
package com.intellij.openapi.actionSystem

abstract class AnAction(text: String? = null) {
  val templatePresentation: Presentation = Presentation(text)

  val templateText: String? get() = templatePresentation.text

  open fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  open fun update(e: AnActionEvent) {}

  abstract fun actionPerformed(e: AnActionEvent)

  /** Performs this action when [shortcutSet] is pressed in [component]. */
  fun registerCustomShortcutSet(shortcutSet: ShortcutSet, component: javax.swing.JComponent?) {
    component?.putClientProperty("shortcut:${javaClass.name}@${System.identityHashCode(this)}", this to shortcutSet)
  }

  override fun toString(): String = "${javaClass.simpleName}(${templatePresentation.text})"
}

enum class ActionUpdateThread { BGT, EDT }

/** An action that holds other actions. */
abstract class ActionGroup(text: String? = null) : AnAction(text) {
  abstract fun getChildren(e: AnActionEvent?): Array<AnAction>

  override fun actionPerformed(e: AnActionEvent) {}
}

open class DefaultActionGroup(text: String? = null) : ActionGroup(text) {
  private val children = java.util.concurrent.CopyOnWriteArrayList<AnAction>()

  override fun getChildren(e: AnActionEvent?): Array<AnAction> = children.toTypedArray()

  fun add(action: AnAction) {
    children.add(action)
  }

  fun addAll(vararg actions: AnAction) {
    children.addAll(actions)
  }

  fun removeAll() {
    children.clear()
  }

  val childrenCount: Int get() = children.size
}

/** The event an action is updated and performed with. */
open class AnActionEvent(val dataContext: DataContext, val presentation: Presentation, val place: String = "",
                         val inputEvent: java.awt.event.InputEvent? = null) {
  val actionManager: ActionManager get() = ActionManager.getInstance()

  val project get() = dataContext.getData(CommonDataKeys.PROJECT)

  fun <T> getData(key: DataKey<T>): T? = dataContext.getData(key)

  companion object {
    /** An event for [action] with the given context and presentation (the action's template copy when null). */
    @JvmStatic
    fun createEvent(action: AnAction, dataContext: DataContext, presentation: Presentation?, place: String,
                    uiKind: ActionUiKind, event: java.awt.event.InputEvent?): AnActionEvent =
      AnActionEvent(dataContext, presentation ?: action.templatePresentation.clone(), place, event)

    /** An event with the given context and presentation. */
    @JvmStatic
    fun createEvent(dataContext: DataContext, presentation: Presentation, place: String,
                    uiKind: ActionUiKind, event: java.awt.event.InputEvent?): AnActionEvent =
      AnActionEvent(dataContext, presentation, place, event)
  }
}
