package com.jetbrains.rdserver.ui.popup

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.ui.popup.JBPopup
import com.jetbrains.rdserver.ui.popup.settings.BeListPopupContentProvider
import com.jetbrains.rdserver.ui.popup.settings.BePopupSettings
import java.awt.Window
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * A popup shown on a client instead of on the backend's screen: its content comes from a content provider, and
 * the client's choice is handed back to it.
 */
class BackendBeAbstractPopup(val settings: BePopupSettings, contentProvider: BeListPopupContentProvider<*>) : JBPopup {
  val id: Int = ids.incrementAndGet()

  var contentProvider: BeListPopupContentProvider<*> = contentProvider
    private set

  /** The backend window this popup stands for, while it is shown. */
  @Volatile
  var window: Window? = null

  @Volatile
  private var disposed = false

  init {
    popups[id] = this
  }

  fun setPopupContentProvider(provider: BeListPopupContentProvider<*>) {
    contentProvider = provider
    provider.modifySettings(settings)
  }

  /** The client chose the items at [indices]. */
  fun choose(indices: List<Int>) {
    if (disposed) return
    contentProvider.choose(indices)
    close(true)
  }

  override fun cancel() {
    if (settings.cancelCallback?.compute() == false) return
    close(false)
  }

  private fun close(ok: Boolean) {
    if (disposed) return
    disposed = true
    popups.remove(id)
    settings.popupListeners.forEach { it?.onClosed(this, ok) }
  }

  override val isDisposed: Boolean get() = disposed

  companion object {
    private val ids = AtomicInteger()
    private val popups = ConcurrentHashMap<Int, BackendBeAbstractPopup>()

    /** The state of a popup whose building was interrupted, if any. */
    @Volatile
    var interruptState: Any? = null

    /** The window of the popup [id] shown to [session]'s client. */
    fun getPopupWindow(id: Int, session: ClientAppSession): Window? = popups[id]?.takeIf { it.settings.session == session }?.window
  }
}
