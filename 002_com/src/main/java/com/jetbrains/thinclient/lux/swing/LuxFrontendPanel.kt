package com.jetbrains.thinclient.lux.swing

import com.jetbrains.thinclient.lux.adapter.LuxFrontendPanelAdapter
import java.awt.Graphics
import javax.swing.JComponent

/** The client's Swing component that shows one remote (LUX) panel of the host, painted by its [adapter]. */
open class LuxFrontendPanel : JComponent() {
  var adapter: LuxFrontendPanelAdapter? = null

  /** The id of the remote panel shown here. */
  var luxId: Long? = null

  override fun paintComponent(g: Graphics) {
    adapter?.paintComponent(g)
  }

  /** Told of each signal the panel receives from the host or sends to it. */
  interface LuxComponentSignalListener {
    fun signalReceived(name: String, value: Any?)

    fun signalSent(name: String, value: Any?)
  }
}
