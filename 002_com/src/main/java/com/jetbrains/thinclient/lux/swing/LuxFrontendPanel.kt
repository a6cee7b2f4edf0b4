package com.jetbrains.thinclient.lux.swing

import javax.swing.JComponent

/** The client's Swing component that shows one remote (LUX) panel of the host. */
open class LuxFrontendPanel : JComponent() {
  /** Told of each signal the panel receives from the host or sends to it. */
  interface LuxComponentSignalListener {
    fun signalReceived(name: String, value: Any?)

    fun signalSent(name: String, value: Any?)
  }
}
