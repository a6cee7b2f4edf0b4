// Stand-in for the generated protocol models of check boxes, links, buttons, scrollable and collapsible panels and
// span grids mirrored to the client.
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.ISignal
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal

enum class BeFontStyle { REGULAR, BOLD, ITALIC, MONOSPACE }

enum class BeScrollbarPolicy { NEVER, VERTICAL, HORIZONTAL, BOTH }

enum class BeSizingType { Fit, Fill }

class BeCheckbox(val text: String) : BeControl() {
  val isChecked: IProperty<Boolean?> = Property(null)
}

/** A control the client clicks: [click] fires on each click. */
open class BeClickable(val text: String) : BeControl() {
  val click: ISignal<Unit> = Signal()
}

class BeLink(text: String) : BeClickable(text)

class BeButton(text: String) : BeClickable(text)

class BeScrollablePanel(val content: BeControl, val vertical: BeScrollbarPolicy, val horizontal: BeScrollbarPolicy) : BeControl() {
  override val children: List<BeControl> get() = listOf(content)
}

class BeCollapsiblePanel(val content: BeControl, val title: String, expanded: Boolean) : BeControl() {
  val isExpanded: IProperty<Boolean> = Property(expanded)

  override val children: List<BeControl> get() = listOf(content)
}

/** One cell of a span grid: its control, sizing and spans. */
class BeSpanGridCell(
  val content: BeControl,
  val horizontalSizing: BeSizingType,
  val verticalSizing: BeSizingType,
  val columnSpan: Int,
  val rowSpan: Int,
  val stretch: Boolean,
)

/** Rows of cells, each row as wide as its cells' spans. */
class BeSpanGrid(val rows: List<List<BeSpanGridCell>>) : BeControl() {
  override val children: List<BeControl> get() = rows.flatten().map { it.content }
}
