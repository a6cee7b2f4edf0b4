package com.jetbrains.thinclient.lux.adapter

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.thinclient.lux.swing.LuxFrontendPanel
import java.awt.event.ComponentAdapter
import java.awt.event.ComponentEvent
import java.awt.event.HierarchyEvent
import java.awt.event.HierarchyListener

/** Tells the host of the panel's new size when it is resized on the client. */
internal class LuxPanelResizeListener(private val panel: LuxFrontendPanel) : ComponentAdapter() {
  override fun componentResized(e: ComponentEvent?) {
    panel.adapter?.updateSizeForModel()
  }
}

/** Tells the host of the panel's position when it is moved into another parent on screen, while [lifetime] lives. */
internal class LuxPanelParentListener(private val lifetime: Lifetime, private val panel: LuxFrontendPanel) : HierarchyListener {
  override fun hierarchyChanged(e: HierarchyEvent) {
    if (lifetime.isNotAlive) return
    if (e.changeFlags and HierarchyEvent.PARENT_CHANGED.toLong() == 0L) return
    if (panel.isShowing) panel.adapter?.updatePositionForModel()
  }
}
