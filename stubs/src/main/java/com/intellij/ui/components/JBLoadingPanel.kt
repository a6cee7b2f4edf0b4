// Stand-in for the host's loading panel: shows a loading label until loading stops, then its content.
package com.intellij.ui.components

import com.intellij.openapi.Disposable
import java.awt.BorderLayout
import java.awt.Component
import java.awt.LayoutManager
import javax.swing.JLabel
import javax.swing.JPanel

/**
 * Components added go into contentPanel; startLoading shows a label above it until stopLoading
 * removes it.
 */
open class JBLoadingPanel(layout: LayoutManager?, parent: Disposable) : JPanel(BorderLayout()) {
  val contentPanel: JPanel = JPanel(layout ?: BorderLayout())
  private val loadingLabel = JLabel("Loading...", JLabel.CENTER)

  var isLoading: Boolean = false
    private set

  init {
    super.addImpl(contentPanel, BorderLayout.CENTER, -1)
  }

  fun startLoading() {
    if (isLoading) return
    isLoading = true
    super.addImpl(loadingLabel, BorderLayout.NORTH, -1)
    revalidate()
  }

  fun stopLoading() {
    if (!isLoading) return
    isLoading = false
    super.remove(loadingLabel)
    revalidate()
  }

  override fun addImpl(comp: Component, constraints: Any?, index: Int) {
    contentPanel.add(comp, constraints, index)
  }
}
