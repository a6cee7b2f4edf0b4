/*
 * Highlights which parts of a Swing window are backend controls and which are frontend panels. It
 * gathers their on-screen rectangles into two areas and then fills them. A caller passes
 * components one at a time to handleComponent, with their ancestor sequence; it adds or subtracts
 * visible bounds in drawComponent's coordinates. For trees, tables and lists with no enclosing
 * control, it renders cells to find controls inside them. paint fills whatever the areas hold when
 * it is called, so it belongs after all components are handled. Its colors and the lookup keys
 * come from the registry, with key strings decoded by the companion on first use.
 */
package com.jetbrains.thinclient.lux.service

import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.util.registry.RegistryValue
import com.intellij.ui.JBColor
import com.intellij.util.containers.JBIterable
import com.intellij.util.ui.UIUtil
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.ui.bindable.views.utils.BeControlsAccessibleJPanel
import com.jetbrains.thinclient.lux.swing.LuxFrontendPanel
import java.awt.Color
import java.awt.Component
import java.awt.Graphics2D
import java.awt.Rectangle
import java.awt.geom.Area
import java.awt.geom.GeneralPath
import javax.swing.JComponent
import javax.swing.JList
import javax.swing.JTable
import javax.swing.JTree
import javax.swing.ListCellRenderer
import javax.swing.SwingUtilities

/**
 * Accumulates the areas of backend and frontend controls and paints them.
 *
 * @param drawComponent is used as parent to convert coordinates in paint function
 * @param g is Graphics2D to paint on
 */
internal class AreaPainter(val drawComponent: Component, val g: Graphics2D) {
  /**
   * Region filled with the backend color; frontend controls nested in a backend control cut holes
   * in it so they keep their own color.
   */
  private val beControlShape = Area()
  /**
   * Region filled with the frontend color; backend controls and plain components under a frontend
   * control are subtracted from it.
   */
  private val luxControlShape = Area()
  /**
   * Outlines of frontend controls nested in a backend control, stroked over the fills.
   */
  private val beControlLine = GeneralPath()

  /**
   * Results depend on call order, because later subtractions only remove area that earlier calls
   * already added.
   */
  fun handleComponent(component: JComponent, parents: JBIterable<Component>) {
    // The search starts at the second element of parents; a null result makes both parent flags
    // false.
    val parentControl = parents.skip(1).find { isLuxControl(it) || isBeControl(it) }
    val componentIsBeControl = isBeControl(component)
    val componentIsLuxControl = isLuxControl(component)
    val parentIsBeControl = isBeControl(parentControl)
    val parentIsLuxControl = isLuxControl(parentControl)

    // Only draw the top level BeControl elements (nodes whose closest control parent is a BeControl are skipped)
    if (componentIsBeControl && parentIsBeControl) return
    // Only draw the top level LuxControl elements
    if (componentIsLuxControl && parentIsLuxControl) return

    // Example: a backend control inside a frontend control adds its rectangle to beControlShape
    // and removes it from luxControlShape, so that region ends up in the backend color only.
    if (componentIsBeControl) {
      val bounds = visibleBounds(component, drawComponent)
      beControlShape.add(Area(bounds))
      // If parent is lux control, we must draw self by control color
      if (parentIsLuxControl) {
        luxControlShape.subtract(Area(bounds))
      }
      return
    }
    if (componentIsLuxControl) {
      val bounds = visibleBounds(component, drawComponent)
      luxControlShape.add(Area(bounds))
      // A frontend control nested in a backend control is cut out of the backend fill and
      // outlined, so its edge stays visible.
      if (parentIsBeControl) {
        beControlLine.append(bounds, false)
        beControlShape.subtract(Area(bounds))
      }
      return
    }
    // If parent is a lux control we remove the component's bounds from both areas
    if (parentIsLuxControl) {
      val bounds = visibleBounds(component, drawComponent)
      luxControlShape.subtract(Area(bounds))
      beControlShape.subtract(Area(bounds))
      return
    }

    // A plain component under a backend control reaches here with no change to either area.
    if (!(parentIsLuxControl || parentIsBeControl)) {
      handleRenderersIfNeeded(component)
    }
  }

  /**
   * Collects control areas from the cell renderers of trees, tables and lists
   */
  fun handleRenderersIfNeeded(component: JComponent) {
    // The flag chooses between mapping each control inside every cell and classifying the whole
    // component from its first row, cell or item.
    val preciseHighlighting = Registry.get(decrypt(-1341425895, -1341451871, -1341454894)).asBoolean()
    if (component is JTree) {
      // Empty trees, tables or lists render nothing and add no area.
      for (row in 0 until component.rowCount) {
        val path = component.getPathForRow(row)
        val value = path.lastPathComponent
        val renderer = component.cellRenderer
        // Rendered as an unselected, collapsed, unfocused leaf; setBounds then puts the renderer
        // at the row's rectangle in tree coordinates, which handleRenderer uses as an offset.
        val rendered = renderer.getTreeCellRendererComponent(component, value, false, false, true, row, false)
        rendered.setBounds(component.getRowBounds(row))
        handleRenderer(component, rendered, value, preciseHighlighting)
        if (!preciseHighlighting) break
      }
    }
    else if (component is JTable) {
      // Without precise highlighting, every column of row 0 is still rendered before the break,
      // and each such cell may add the whole table's visible bounds.
      for (row in 0 until component.rowCount) {
        for (col in 0 until component.columnCount) {
          val value = component.getValueAt(row, col)
          val renderer = component.getCellRenderer(row, col)
          val rendered = renderer.getTableCellRendererComponent(component, value, false, false, row, col)
          rendered.setBounds(component.getCellRect(row, col, false))
          handleRenderer(component, rendered, value, preciseHighlighting)
        }
        if (!preciseHighlighting) break
      }
    }
    else if (component is JList<*>) {
      for (index in 0 until component.model.size) {
        val value = component.model.getElementAt(index)
        @Suppress("UNCHECKED_CAST")
        val renderer = component.cellRenderer as ListCellRenderer<Any?>
        val rendered = renderer.getListCellRendererComponent(component, value, index, false, false)
        rendered.setBounds(component.getCellBounds(index, index))
        handleRenderer(component, rendered, value, preciseHighlighting)
        if (!preciseHighlighting) break
      }
    }
  }

  /**
   * Either maps each control found in the renderer into drawComponent coordinates, or classifies
   * the whole visible host component in one step.
   */
  fun handleRenderer(component: JComponent, rendererComponent: Component, nodeValue: Any?, preciseHighlighting: Boolean) {
    // The traversal is lazy and is evaluated when iterated, so the precise branch sees the layout
    // done just below it.
    val traverser = UIUtil.uiTraverser(rendererComponent)
      .preOrderDfsTraversal()
      .filter(Component::isVisible)
      .filter { isLuxControl(it) || isBeControl(it) }
    // BeControl values always take the whole-component branch, which marks the host as backend.
    if (preciseHighlighting && !isBeControlData(nodeValue)) {
      UIUtil.layoutRecursively(rendererComponent) // pre-layout each renderer
      // Renderer bounds are in host coordinates; cells scrolled fully out of view are skipped.
      val rendererVisibleRect = rendererComponent.bounds.intersection(component.visibleRect)
      if (rendererVisibleRect.isEmpty) return
      traverser.forEach { control ->
        val shape = when {
          isBeControl(control) -> beControlShape
          isLuxControl(control) -> luxControlShape
          else -> return@forEach
        }
        // Example: a 20x10 control at (5,2) inside a renderer placed at (0,40) becomes
        // (5,2,20,10), is clipped to the renderer's size, and is then shifted to (5,42) in host
        // coordinates before conversion to drawComponent.
        val controlBounds = Rectangle(control.size)
        val controlAtRendererPanel = SwingUtilities.convertRectangle(control, controlBounds, rendererComponent)
          .intersection(Rectangle(0, 0, rendererComponent.width, rendererComponent.height))
        if (controlAtRendererPanel.isEmpty) return@forEach
        // also mutates the clipped rectangle in place; adding the renderer's position turns
        // renderer-local coordinates into host coordinates.
        val controlAtRendererTree = controlAtRendererPanel.also {
          it.x += rendererComponent.x
          it.y += rendererComponent.y
        }
        val controlAtRenderer = SwingUtilities.convertRectangle(component, controlAtRendererTree, drawComponent)
        shape.add(Area(controlAtRenderer))
      }
    }
    else {
      // Uses the host's whole visible bounds, so a single classification colors every row.
      val componentBounds = visibleBounds(component, drawComponent)
      // Yields null when the renderer has no visible control; then only a BeControl value adds
      // area.
      val mostClosestComponent = traverser.first()
      when {
        isBeControl(mostClosestComponent) || isBeControlData(nodeValue) -> beControlShape.add(Area(componentBounds))
        isLuxControl(mostClosestComponent) -> luxControlShape.add(Area(componentBounds))
      }
    }
  }

  /**
   * visibleRect is in the component's own coordinates, so this is the unclipped part expressed
   * relative to drawComponent.
   */
  private fun visibleBounds(component: JComponent, drawComponent: Component) =
    SwingUtilities.convertRectangle(component, component.visibleRect, drawComponent)

  /**
   * Both fills use the registry alpha; where the areas overlap, the backend fill is painted last
   * and lies on top.
   */
  fun paint() {
    val luxControlColor = getColor(Registry.get(decrypt(-1328728915, -1328728449, -1328724373)),
                                   Registry.get(decrypt(-1328728914, 1328735716, -1328724373)))
    val beControlColor = getColor(Registry.get(decrypt(-1328728913, 1328711140, -1328724373)),
                                  Registry.get(decrypt(-1328728920, -1328726973, -1328724373)))
    if (!luxControlShape.isEmpty) {
      g.color = luxControlColor
      g.fill(luxControlShape)
    }
    if (!beControlShape.isEmpty) {
      g.color = beControlColor
      g.fill(beControlShape)
    }
    // Draw the collected line shapes in the opaque BeControl color
    g.color = UIUtil.toAlpha(beControlColor, 255)
    g.draw(beControlLine)
  }

  private fun isBeControl(component: Component?): Boolean {
    // A backend control carries a non-null client property under a stored key.
    if (component is JComponent && component.getClientProperty(decrypt(-1930212958, 1930203529, -1930216608)) != null) return true
    // Panels of backend controls count as BeControls as well
    return component is BeControlsAccessibleJPanel
  }

  private fun isLuxControl(component: Component?) = component is LuxFrontendPanel

  private fun isBeControlData(data: Any?) = data is BeControl

  private fun getColor(color: RegistryValue, alpha: RegistryValue): Color {
    // asColor falls back to magenta when the value can't be read as a color.
    val colorValue = color.asColor(JBColor.MAGENTA)!!
    val alphaValue = alpha.asInteger()
    return UIUtil.toAlpha(colorValue, alphaValue)
  }

  private companion object {
    /**
     * Cycled by character index in unpack and combined with each call's mask.
     */
    private val CHUNK_MASKS = intArrayOf(77, 125, 124, 96, 61, 88, 51)

    private val SHIFT_TABLE = intArrayOf(
      98, 193, 182, 96, 224, 105, 102, 169, 194, 131,
      252, 174, 124, 218, 65, 51, 84, 26, 251, 130,
      201, 168, 5, 50, 22, 13, 190, 133, 14, 220,
      88, 184, 59, 202, 15, 97, 189, 99, 228, 139,
      2, 208, 67, 61, 226, 145, 255, 195, 212, 158,
      76, 117, 200, 163, 33, 204, 49, 94, 34, 27,
      40, 157, 92, 9, 138, 44, 206, 83, 60, 179,
      177, 80, 30, 129, 161, 207, 211, 229, 183, 227,
      153, 121, 123, 86, 58, 244, 85, 72, 137, 166,
      247, 93, 38, 111, 47, 240, 25, 78, 35, 185,
      28, 91, 164, 235, 90, 250, 237, 20, 56, 125,
      175, 187, 36, 62, 29, 231, 17, 119, 71, 109,
      75, 122, 196, 152, 126, 115, 248, 74, 253, 181,
      116, 54, 12, 64, 245, 70, 21, 135, 154, 95,
      136, 180, 43, 103, 142, 222, 42, 19, 0, 73,
      254, 217, 110, 100, 107, 210, 205, 215, 171, 39,
      52, 143, 151, 55, 23, 108, 46, 214, 63, 24,
      4, 230, 41, 101, 104, 57, 89, 160, 53, 147,
      18, 165, 249, 167, 234, 197, 114, 77, 192, 144,
      241, 176, 68, 236, 3, 106, 128, 162, 225, 6,
      113, 223, 149, 232, 127, 242, 186, 191, 87, 16,
      146, 120, 31, 173, 11, 203, 69, 150, 213, 79,
      209, 216, 48, 155, 112, 199, 243, 156, 82, 37,
      219, 66, 172, 221, 132, 10, 178, 81, 32, 118,
      45, 188, 148, 1, 198, 7, 8, 159, 141, 246,
      238, 140, 170, 233, 239, 134
    )

    /**
     * Both arrays have 15 slots; indexes produced by unpack and decrypt must fall inside them.
     */
    private val encrypted: Array<String?> = arrayOfNulls(15)
    private val decrypted: Array<String?> = arrayOfNulls(15)

    init {
      // The second call continues filling slots at the count returned by the first.
      val count = unpack("", 13, 90, 0)
      unpack("", 17, 22, count)
    }

    /** Splits [data] into length-prefixed chunks and unmasks each one into [encrypted], starting at [start]. */
    private fun unpack(data: String, firstLength: Int, mask: Int, start: Int): Int {
      // The first chunk's length comes from firstLength; each later length is read from the
      // character just before that chunk. The method returns the next free slot.
      var count = start
      var length = firstLength
      var pos = 0
      while (true) {
        val chars = data.substring(pos, pos + length).toCharArray()
        var k = 0
        do {
          chars[k] = (chars[k].code xor (mask xor CHUNK_MASKS[k % 7])).toChar()
          k++
        } while (k < chars.size)
        encrypted[count++] = String(chars).intern()
        pos += length
        if (pos >= data.length) return count
        length = data[pos].code
        pos++
      }
    }

    /** Decodes the stored string selected by [id] and caches the result. */
    private fun decrypt(id: Int, key: Int, methodKey: Int): String {
      // Only id and methodKey choose the slot. key affects decoding, but the cache means later
      // calls for the same slot return the first result whatever key they pass.
      val slot = (id xor methodKey xor 0x72cf) and 0xffff
      if (decrypted[slot] == null) {
        val chars = encrypted[slot]!!.toCharArray()
        // Both running keys start from a byte of key xor methodKey minus a table value chosen by
        // the first character, wrapped into 0..255.
        val shift = SHIFT_TABLE[chars[0].code and 0xff]
        val mixed = key xor methodKey
        var even = (mixed and 0xff) - shift
        if (even < 0) even += 256
        var odd = ((mixed and 0xffff) ushr 8) - shift
        if (odd < 0) odd += 256
        // Even and odd positions use separate running keys. After each character, its key is
        // rotated right by 3 within a byte and mixed with the decoded character, so decoding must
        // run left to right.
        for (k in chars.indices) {
          if (k % 2 == 0) {
            chars[k] = (chars[k].code xor even).toChar()
            even = ((even ushr 3 or (even shl 5)) xor chars[k].code) and 0xff
          }
          else {
            chars[k] = (chars[k].code xor odd).toChar()
            odd = ((odd ushr 3 or (odd shl 5)) xor chars[k].code) and 0xff
          }
        }
        decrypted[slot] = String(chars).intern()
      }
      return decrypted[slot]!!
    }
  }
}
