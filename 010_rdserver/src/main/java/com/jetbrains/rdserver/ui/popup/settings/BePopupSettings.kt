/*
 * Holds, for one popup, the settings its builder fills in before the popup is shown on the client
 * of session. Each field is a plain mutable value with a default, and nothing here checks the
 * values or how they combine.
 */
package com.jetbrains.rdserver.ui.popup.settings

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.ui.popup.JBPopup
import com.intellij.openapi.ui.popup.JBPopupListener
import com.intellij.openapi.util.Computable
import com.intellij.ui.ActiveComponent
import com.intellij.util.Processor
import java.awt.Component
import java.awt.Dimension
import javax.swing.JComponent

/**
 * How a popup shown on a client looks and behaves, collected while it is built.
 */
class BePopupSettings(val session: ClientAppSession) {
  /** What the popup lists: "list", "table" or "tree". */
  var contentKind: String? = null
  var title: String? = null
  var footer: JComponent? = null
  var pinCallback: Processor<in JBPopup>? = null
  var isRequestFocus: Boolean = true
  var isResizable: Boolean = false
  var isMovable: Boolean = false
  var dimensionServiceKey: String? = null
  var isUseKeyForXYLocation: Boolean = false
  var rightToolbarComponent: ActiveComponent? = null
  var isModal: Boolean = false
  var minimumSize: Dimension? = null
  var isCancelKeyEnabled: Boolean = true
  /**
   * When this returns false, BackendBeAbstractPopup.cancel leaves the popup open.
   */
  var cancelCallback: Computable<Boolean>? = null
  var isCancelOnClickOutside: Boolean = true
  var leftToolbarComponent: Component? = null
  /**
   * Each listener gets onClosed once when the popup closes, with whether it was chosen; null
   * entries are skipped.
   */
  val popupListeners: MutableList<JBPopupListener?> = ArrayList()
  var adText: String? = null
  var isCancelOnWindowDeactivation: Boolean = true
  var isCancelOnOtherWindowOpen: Boolean = false
}
