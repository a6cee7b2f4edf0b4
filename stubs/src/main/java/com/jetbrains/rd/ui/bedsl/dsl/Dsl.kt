// Stand-in for the remote-development UI DSL: builds Be control models (labels, combo boxes, grids) and sets their
// layout.
package com.jetbrains.rd.ui.bedsl.dsl

import com.jetbrains.ide.model.uiautomation.BeBorder
import com.jetbrains.ide.model.uiautomation.BeComboBox
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeGrid
import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.ide.model.uiautomation.BeMargin
import com.jetbrains.ide.model.uiautomation.BeSize
import com.jetbrains.rd.util.lifetime.Lifetime

fun label(text: String): BeLabel = BeLabel().apply { this.text.set(text) }

@JvmName("labelOf")
fun String.label(): BeLabel = label(this)

/** A combo box of [items] shown by [convert], with [selected] chosen; [onSelected] hears the client's choice. */
fun <T> combobox(lifetime: Lifetime, items: List<T>, selected: T, id: String, onSelected: (T) -> Unit, convert: (T) -> BeControl): BeComboBox {
  val combo = BeComboBox()
  combo.controlId.set(id)
  combo.values.addAll(items.map(convert))
  combo.selectedIndex.set(items.indexOf(selected))
  combo.selectedIndex.change.advise(lifetime) { index -> items.getOrNull(index)?.let(onSelected) }
  return combo
}

class BeGridBuilder {
  internal val rows = ArrayList<BeControl>()

  fun row(content: () -> BeControl) {
    rows.add(content())
  }
}

fun verticalGrid(build: BeGridBuilder.() -> Unit): BeGrid = BeGrid(BeGridBuilder().apply(build).rows)

fun <T : BeControl> T.withBorder(border: BeBorder): T = apply { this.border.set(border) }

fun <T : BeControl> T.withMargin(margin: BeMargin): T = apply { this.margin.set(margin) }

fun <T : BeControl> T.withPreferredSize(width: Int, height: Int): T = apply { preferredSize.set(BeSize(width, height)) }

fun <T : BeControl> T.withMaxSize(width: Int = -1, height: Int = -1): T = apply { maxSize.set(BeSize(width, height)) }

fun <T : BeControl> T.withMinSize(width: Int = -1, height: Int = -1): T = apply { minSize.set(BeSize(width, height)) }
