// Stand-in for the host's popup: shown until cancelled.
package com.intellij.openapi.ui.popup

interface JBPopup {
  fun cancel()

  val isDisposed: Boolean
}
