/*
 * Gathers the non-blank text drawn for a frontend component into a Swing list model, via a
 * renderer listener bound to a lifetime that the repaint callback terminates.
 */
package com.jetbrains.thinclient.lux.actions

import com.jetbrains.rd.ide.model.LxDrawOperation
import com.jetbrains.rd.ide.model.LxDrawTextCommand
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.thinclient.lux.holders.LuxFrontendComponentHolder
import com.jetbrains.thinclient.lux.rendering.LuxRendererListener
import javax.swing.AbstractListModel

class TextListModel(
  holder: LuxFrontendComponentHolder,
) : AbstractListModel<String>() {

  private val allText = mutableListOf<String>()

  init {
    val listener = object : LuxRendererListener {
      override fun afterDrawOperationAppliedOnBuffer(operation: LxDrawOperation) {
        val macro = operation.command as? LxDrawTextCommand ?: return
        val text = macro.text.trim()
        // Trimming comes first, so "  " is skipped while " Ok " is stored as "Ok".
        if (text.isEmpty()) return
        allText.add(text)
        // One row is added at the end, e.g. the third string fires an interval of 2 to 2.
        fireIntervalAdded(this, allText.size - 1, allText.size - 1)
      }
    }
    val lifetime = LifetimeDefinition()
    holder.panel.addRendererListener(lifetime as Lifetime, listener)
    // Collect text only until the host has repainted once
    holder.panel.forceHostToRepaint { lifetime.terminate() }
  }

  override fun getSize() = allText.size

  override fun getElementAt(index: Int) = allText[index]
}
