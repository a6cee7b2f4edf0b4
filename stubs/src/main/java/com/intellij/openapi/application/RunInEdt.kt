// Stand-in for the host's helper that runs a block on the UI thread: at once when already there, else later.
package com.intellij.openapi.application

import java.awt.EventQueue

fun runInEdt(modalityState: ModalityState? = null, runnable: () -> Unit) {
  if (EventQueue.isDispatchThread()) runnable() else EventQueue.invokeLater(runnable)
}
