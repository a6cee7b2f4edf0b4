package com.jetbrains.rdserver.ui.feelLuckUi

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.service
import com.intellij.openapi.util.Computable

/**
 * Marks the UI that a client's own interaction causes: a popup made under [allowComponentPopup] may be shown as a
 * component popup, and work run under [executeWithUiInteractionMarker] is known to come from the marked action.
 */
class BackendFeelLuckyUiHelper(private val session: ClientAppSession) {
  private val marker = ThreadLocal<Any?>()
  private val popupAllowed = ThreadLocal.withInitial { false }

  /** The marker of the interaction being run on this thread, if any. */
  val currentMarker: Any? get() = marker.get()

  val isComponentPopupAllowed: Boolean get() = popupAllowed.get()

  fun allowComponentPopup(computable: Computable<*>): Any? {
    val previous = popupAllowed.get()
    popupAllowed.set(true)
    try {
      return computable.compute()
    }
    finally {
      popupAllowed.set(previous)
    }
  }

  suspend fun executeWithUiInteractionMarker(token: Any, block: () -> Boolean): Boolean {
    val previous = marker.get()
    marker.set(token)
    try {
      return block()
    }
    finally {
      marker.set(previous)
    }
  }

  companion object {
    fun getInstance(session: ClientAppSession): BackendFeelLuckyUiHelper = session.service()
  }
}
