package com.jetbrains.rdserver.ui.popup

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.ui.popup.IPopupChooserBuilder
import com.intellij.openapi.ui.popup.JBPopupFactory
import java.util.Vector
import javax.swing.JList

/**
 * The popup factory of a remote client: its choosers become popups shown on that client.
 */
class BackendPopupFactory(private val session: ClientAppSession) : JBPopupFactory() {
  override fun <T> createPopupChooserBuilder(items: List<T>): IPopupChooserBuilder<T> =
    BackendBePopupChooserBuilder(session, JList(Vector(items)))
}
