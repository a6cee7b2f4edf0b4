// Stand-in for the host's extended action manager: performs an action between the action listeners' callbacks.
package com.intellij.openapi.actionSystem.ex

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.ApplicationManager
import com.intellij.util.messages.Topic

/** The outcome of performing an action. */
class AnActionResult private constructor(val isPerformed: Boolean, val failure: Throwable?) {
  companion object {
    @JvmField
    val PERFORMED: AnActionResult = AnActionResult(true, null)

    @JvmStatic
    fun failed(error: Throwable): AnActionResult = AnActionResult(false, error)
  }
}

/** Told before and after each action performed through the action manager. */
interface AnActionListener {
  fun beforeActionPerformed(action: AnAction, event: AnActionEvent) {}

  fun afterActionPerformed(action: AnAction, event: AnActionEvent, result: AnActionResult) {}

  companion object {
    @JvmField
    val TOPIC: Topic<AnActionListener> = Topic("AnActionListener", AnActionListener::class.java)
  }
}

open class ActionManagerEx : ActionManager() {
  /** Runs [performRunnable] (which performs [action]) between the action listeners' before and after calls. */
  fun performWithActionCallbacks(action: AnAction, event: AnActionEvent, performRunnable: Runnable): AnActionResult {
    val publisher = ApplicationManager.getApplication().messageBus.syncPublisher(AnActionListener.TOPIC)
    publisher.beforeActionPerformed(action, event)
    val result = try {
      performRunnable.run()
      AnActionResult.PERFORMED
    }
    catch (e: RuntimeException) {
      AnActionResult.failed(e)
    }
    publisher.afterActionPerformed(action, event, result)
    result.failure?.let { throw it }
    return result
  }
}
