// Stand-in for the remote-development UI DSL's inputs bound to properties (check boxes, text boxes, combo boxes,
// labels), span grids and scrollable panels.
package com.jetbrains.rd.ui.bedsl.dsl

import com.jetbrains.ide.model.uiautomation.BeAbstractText
import com.jetbrains.ide.model.uiautomation.BeCheckbox
import com.jetbrains.ide.model.uiautomation.BeComboBox
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeFontStyle
import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.ide.model.uiautomation.BeMargin
import com.jetbrains.ide.model.uiautomation.BeScrollablePanel
import com.jetbrains.ide.model.uiautomation.BeScrollbarPolicy
import com.jetbrains.ide.model.uiautomation.BeSizingType
import com.jetbrains.ide.model.uiautomation.BeSpanGrid
import com.jetbrains.ide.model.uiautomation.BeSpanGridCell
import com.jetbrains.ide.model.uiautomation.BeTextBox
import com.jetbrains.ide.model.uiautomation.ValidationResult
import com.jetbrains.rd.ui.bedsl.dsl.util.ValidationCheckResult
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.IPropertyView

typealias VerticalGridBuilder = BeGridBuilder

/** Builds a grid row by row: a new row starts with [newRowChild], further cells join it with [existingRowChild]. */
class SpanGridBuilder {
  internal val rows = ArrayList<MutableList<BeSpanGridCell>>()

  fun newRowChild(horizontal: BeSizingType, vertical: BeSizingType, columnSpan: Int, rowSpan: Int, stretch: Boolean, content: () -> BeControl) {
    rows.add(mutableListOf(BeSpanGridCell(content(), horizontal, vertical, columnSpan, rowSpan, stretch)))
  }

  fun existingRowChild(horizontal: BeSizingType, columnSpan: Int, rowSpan: Int, stretch: Boolean, content: () -> BeControl) {
    val row = rows.lastOrNull() ?: throw IllegalStateException("no row to add a cell to")
    row.add(BeSpanGridCell(content(), horizontal, BeSizingType.Fit, columnSpan, rowSpan, stretch))
  }
}

fun verticalGrid(id: String, build: SpanGridBuilder.() -> Unit): BeSpanGrid =
  BeSpanGrid(SpanGridBuilder().apply(build).rows).apply { controlId.set(id) }

fun scrollablePanel(
  vertical: BeScrollbarPolicy = BeScrollbarPolicy.NEVER,
  horizontal: BeScrollbarPolicy = BeScrollbarPolicy.NEVER,
  content: () -> BeControl,
): BeScrollablePanel = BeScrollablePanel(content(), vertical, horizontal)

/** A check box showing [property]; the client's clicks set it. */
fun checkbox(text: String, property: IProperty<Boolean?>, lifetime: Lifetime): BeCheckbox {
  val box = BeCheckbox(text)
  property.advise(lifetime) { box.isChecked.set(it) }
  box.isChecked.change.advise(lifetime) { property.set(it) }
  return box
}

/** A text box showing [property]; the client's edits set it. */
fun textBox(property: IProperty<String>, lifetime: Lifetime): BeTextBox {
  val box = BeTextBox()
  property.advise(lifetime) { box.text.set(it) }
  box.text.change.advise(lifetime) { property.set(it) }
  return box
}

/** A label showing the value of [text] while [lifetime] lives. */
fun label(text: IPropertyView<String>, lifetime: Lifetime): BeLabel {
  val label = BeLabel()
  text.advise(lifetime) { label.text.set(it) }
  return label
}

/** A combo box of [values] shown by [convert], bound both ways to [property]. */
fun <T> combobox(property: IProperty<T>, lifetime: Lifetime, values: List<T>, convert: (T) -> BeControl): BeComboBox {
  val combo = BeComboBox()
  combo.values.addAll(values.map(convert))
  property.advise(lifetime) { combo.selectedIndex.set(values.indexOf(it)) }
  combo.selectedIndex.change.advise(lifetime) { index -> values.getOrNull(index)?.let { property.set(it) } }
  return combo
}

fun <T : BeAbstractText> T.withCustomTextStyle(style: BeFontStyle): T = apply { fontStyle.set(style) }

fun <T : BeControl> T.withMargin(left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0): T =
  apply { margin.set(BeMargin(left, top, right, bottom)) }

/** Checks each text the client enters with [rule] and shows the result on the box. */
fun BeTextBox.withValidationRule(lifetime: Lifetime, rule: (String) -> ValidationCheckResult): BeTextBox {
  text.advise(lifetime) { value ->
    val result = rule(value)
    validationResult.set(ValidationResult(result.validationState, result.message))
  }
  return this
}
