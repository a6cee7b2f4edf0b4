// Stand-in for the host's application: the container of application services and user data, and its UI thread.
package com.intellij.openapi.application

import com.intellij.openapi.components.ComponentManager
import com.intellij.openapi.util.UserDataHolder
import com.intellij.openapi.util.UserDataHolderBase
import java.awt.EventQueue

open class Application : ComponentManager("com.intellij.applicationService"), UserDataHolder by UserDataHolderBase() {
  fun invokeLater(runnable: Runnable) = EventQueue.invokeLater(runnable)

  fun invokeAndWait(runnable: Runnable) = if (EventQueue.isDispatchThread()) runnable.run() else EventQueue.invokeAndWait(runnable)

  fun isDispatchThread(): Boolean = EventQueue.isDispatchThread()

  /** The stand-in holds no lock: runs [action] at once. */
  fun runWriteAction(action: Runnable) = action.run()

  /** Whether the application runs without a display. */
  val isHeadlessEnvironment: Boolean get() = java.awt.GraphicsEnvironment.isHeadless()
}
