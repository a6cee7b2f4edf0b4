package com.jetbrains.thinclient.lux.rendering

import com.jetbrains.rd.ide.model.LxDrawOperation
import com.jetbrains.rd.ide.model.LxDrawTextCommand
import com.jetbrains.rd.ide.model.LxGraphics
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IMutableViewableList
import com.jetbrains.rd.util.reactive.ViewableList
import com.jetbrains.thinclient.lux.swing.LuxFrontendPanel
import java.awt.Graphics2D
import java.awt.image.BufferedImage

/** Told of each drawing operation applied to a panel's buffer. */
interface LuxRendererListener {
  fun afterDrawOperationAppliedOnBuffer(operation: LxDrawOperation)
}

/**
 * Draws a remote panel: applies the host's drawing operations to a buffer of the panel's size and paints the buffer.
 */
class LuxRenderer(private val lifetime: Lifetime, private val panel: LuxFrontendPanel, graphics: LxGraphics) {
  val listeners: IMutableViewableList<LuxRendererListener> = ViewableList()

  @Volatile
  private var buffer: BufferedImage? = null

  init {
    graphics.operations.advise(lifetime) { apply(it) }
  }

  /** Makes a new buffer for the panel's current size. */
  @Synchronized
  fun updateRenderer() {
    val width = panel.width.coerceAtLeast(1)
    val height = panel.height.coerceAtLeast(1)
    if (buffer?.let { it.width == width && it.height == height } == true) return
    buffer = BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB)
  }

  @Synchronized
  private fun apply(operation: LxDrawOperation) {
    val image = buffer ?: return
    val g = image.createGraphics()
    try {
      when (val command = operation.command) {
        is LxDrawTextCommand -> g.drawString(command.text, command.x, command.y)
      }
    }
    finally {
      g.dispose()
    }
    listeners.forEach { it.afterDrawOperationAppliedOnBuffer(operation) }
    panel.repaint()
  }

  @Synchronized
  fun draw(g: Graphics2D) {
    buffer?.let { g.drawImage(it, 0, 0, null) }
  }

  fun getBitmapSizeInBytes(): Long = buffer?.let { it.width.toLong() * it.height * 4 } ?: 0L
}
