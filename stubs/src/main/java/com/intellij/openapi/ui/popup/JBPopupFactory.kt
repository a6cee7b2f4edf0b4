// Stand-in for the host's popup factory: makes popup builders. A client session may register its own factory as a
// per-client service; the current client's factory is the one in use.
package com.intellij.openapi.ui.popup

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientSessionsManager
import javax.swing.JList

abstract class JBPopupFactory {
  /** A builder of a popup that lets the user choose among [items]. */
  abstract fun <T> createPopupChooserBuilder(items: List<T>): IPopupChooserBuilder<T>

  companion object {
    @JvmStatic
    fun getInstance(): JBPopupFactory =
      ClientSessionsManager.getAppSession(ClientId.current)?.getService(JBPopupFactory::class.java) ?: HostPopupFactory
  }

  private object HostPopupFactory : JBPopupFactory() {
    override fun <T> createPopupChooserBuilder(items: List<T>): IPopupChooserBuilder<T> = PopupChooserBuilder(JList(java.util.Vector(items)))
  }
}
