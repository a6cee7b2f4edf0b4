// Stand-in for the host's UI DSL: panels of rows of cells, each cell a Swing component that may be bound to a
// property (read on reset, written on apply) and validated on apply.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.components.ActionLink
import java.awt.event.ActionEvent
import java.awt.event.ItemEvent
import javax.swing.BoxLayout
import javax.swing.ButtonGroup
import javax.swing.Icon
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JRadioButton
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener
import kotlin.reflect.KMutableProperty0

/**
 * Builds nested BoxLayout panels of rows and cells; bindings read their property now and on reset
 * and write it on apply via the DialogPanel, while gaps, alignment and spacing change no layout,
 * unlike the host's grid-based DSL.
 */
enum class AlignX { LEFT, CENTER, RIGHT, FILL }

enum class RightGap { SMALL, COLUMNS }

enum class TopGap { NONE, SMALL, MEDIUM }

interface SpacingConfiguration {
  val verticalComponentGap: Int
  val horizontalSmallGap: Int
}

open class IntelliJSpacingConfiguration : SpacingConfiguration {
  override val verticalComponentGap: Int get() = 6
  override val horizontalSmallGap: Int get() = 6
}

/** A property as the DSL binds it. */
interface MutableProperty<T> {
  fun get(): T
  fun set(value: T)
}

fun <T> KMutableProperty0<T>.toMutableProperty(): MutableProperty<T> = object : MutableProperty<T> {
  override fun get(): T = this@toMutableProperty.get()
  override fun set(value: T) = this@toMutableProperty.set(value)
}

fun <T> KMutableProperty0<T>.toNullableProperty(): MutableProperty<T?> = object : MutableProperty<T?> {
  override fun get(): T? = this@toNullableProperty.get()
  override fun set(value: T?) {
    @Suppress("UNCHECKED_CAST")
    this@toNullableProperty.set(value as T)
  }
}

/** Builds a panel of rows. */
fun panel(init: Panel.() -> Unit): DialogPanel {
  val dialogPanel = DialogPanel()
  dialogPanel.layout = BoxLayout(dialogPanel, BoxLayout.Y_AXIS)
  Panel(dialogPanel, dialogPanel).init()
  return dialogPanel
}

open class Panel internal constructor(internal val dialogPanel: DialogPanel, internal val container: JPanel) {
  internal var spacing: SpacingConfiguration = IntelliJSpacingConfiguration()
  internal var group: ButtonsGroup? = null

  /**
   * The label is just the row's first cell, not a column lined up across rows as in the host's
   * DSL.
   */
  fun row(label: String? = null, init: Row.() -> Unit): Row {
    val rowPanel = JPanel()
    rowPanel.layout = BoxLayout(rowPanel, BoxLayout.X_AXIS)
    container.add(rowPanel)
    val row = Row(this, rowPanel)
    if (label != null) row.label(label)
    row.init()
    return row
  }

  fun panel(init: Panel.() -> Unit): Panel {
    val inner = JPanel()
    inner.layout = BoxLayout(inner, BoxLayout.Y_AXIS)
    container.add(inner)
    return Panel(dialogPanel, inner).also { it.spacing = spacing; it.group = group; it.init() }
  }

  fun customizeSpacingConfiguration(configuration: SpacingConfiguration, init: Panel.() -> Unit) {
    val previous = spacing
    spacing = configuration
    try {
      init()
    }
    finally {
      spacing = previous
    }
  }

  /** Rows whose radio buttons form one group, bound together by [ButtonsGroup.bind]. */
  fun buttonsGroup(title: String? = null, init: Panel.() -> Unit): ButtonsGroup {
    val buttonsGroup = ButtonsGroup(dialogPanel)
    val previous = group
    group = buttonsGroup
    try {
      if (!title.isNullOrEmpty()) row { label(title) }
      init()
    }
    finally {
      group = previous
    }
    return buttonsGroup
  }
}

class ButtonsGroup internal constructor(private val dialogPanel: DialogPanel) {
  private val buttonGroup = ButtonGroup()
  private val buttons = ArrayList<Pair<JRadioButton, Any?>>()

  internal fun add(button: JRadioButton, value: Any?) {
    buttonGroup.add(button)
    buttons.add(button to value)
  }

  /** Selects the button of the property's value on reset, and sets the selected button's value on apply. */
  fun <T> bind(property: MutableProperty<T>, type: Class<T>) {
    val select = { buttons.firstOrNull { it.second == property.get() }?.first?.isSelected = true }
    select()
    dialogPanel.registerReset(select)
    dialogPanel.registerApply {
      buttons.firstOrNull { it.first.isSelected }?.second?.let { property.set(type.cast(it)) }
    }
  }
}

class Row internal constructor(private val parent: Panel, private val rowPanel: JPanel) {
  private fun <T : JComponent> cell(component: T): Cell<T> {
    rowPanel.add(component)
    return Cell(component, parent.dialogPanel)
  }

  fun label(text: String): Cell<JLabel> = cell(JLabel(text))

  /**
   * A plain label here; the host's DSL shows comments in smaller gray text.
   */
  fun comment(text: String): Cell<JLabel> = cell(JLabel(text))

  fun icon(icon: Icon): Cell<JLabel> = cell(JLabel(icon))

  fun <T> radioButton(text: String, value: T? = null): Cell<JRadioButton> {
    val button = JRadioButton(text)
    parent.group?.add(button, value)
    return cell(button)
  }

  /**
   * browseDialogTitle is ignored; the host's DSL titles the button's file chooser with it.
   */
  fun textFieldWithBrowseButton(browseDialogTitle: String? = null): Cell<TextFieldWithBrowseButton> = cell(TextFieldWithBrowseButton())

  fun <T> comboBox(items: Collection<T>): Cell<JComboBox<T>> = cell(JComboBox<T>().apply { items.forEach { addItem(it) } })

  fun link(text: String, action: (ActionEvent) -> Unit): Cell<ActionLink> = cell(ActionLink(text) { action(it) })

  /**
   * Adds no space, unlike the host's DSL.
   */
  fun topGap(gap: TopGap): Row = this
}

class Cell<out T : JComponent> internal constructor(val component: T, internal val dialogPanel: DialogPanel) {
  /**
   * Returns the cell unchanged; the host's DSL sets the cell's right gap, and align sets its
   * horizontal alignment.
   */
  fun gap(gap: RightGap): Cell<T> = this

  fun align(align: AlignX): Cell<T> = this

  fun applyToComponent(task: T.() -> Unit): Cell<T> = apply { component.task() }

  /** Calls [listener] when the user changes the component's value. */
  fun onChanged(listener: (T) -> Unit): Cell<T> {
    when (val c = component) {
      is TextFieldWithBrowseButton -> c.textField.document.addDocumentListener(object : DocumentListener {
        override fun insertUpdate(e: DocumentEvent) = listener(component)
        override fun removeUpdate(e: DocumentEvent) = listener(component)
        override fun changedUpdate(e: DocumentEvent) = listener(component)
      })
      is JRadioButton -> c.addItemListener { listener(component) }
      is JComboBox<*> -> c.addItemListener { if (it.stateChange == ItemEvent.SELECTED) listener(component) }
    }
    return this
  }

  fun validationOnApply(validation: (T) -> ValidationInfo?): Cell<T> {
    dialogPanel.registerValidation { validation(component) }
    return this
  }
}

fun Cell<TextFieldWithBrowseButton>.bindText(property: KMutableProperty0<String>): Cell<TextFieldWithBrowseButton> {
  component.text = property.get()
  dialogPanel.registerReset { component.text = property.get() }
  dialogPanel.registerApply { property.set(component.text) }
  return this
}

fun <T> Cell<JComboBox<T>>.bindItem(property: MutableProperty<T?>): Cell<JComboBox<T>> {
  component.selectedItem = property.get()
  dialogPanel.registerReset { component.selectedItem = property.get() }
  @Suppress("UNCHECKED_CAST")
  dialogPanel.registerApply { property.set(component.selectedItem as T?) }
  return this
}

fun Cell<JRadioButton>.selected(value: Boolean): Cell<JRadioButton> = apply { component.isSelected = value }
