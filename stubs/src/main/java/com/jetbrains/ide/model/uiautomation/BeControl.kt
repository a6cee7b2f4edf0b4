// Stand-in for the generated protocol model of a UI control mirrored to the client: the base of every Be control,
// with the layout (border, margin, size limits) and behaviour (shortcuts, double click) a client applies to it.
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.rd.util.reactive.IOptProperty
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.ISignal
import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal

enum class ControlVisibility { Visible, Hidden, Collapsed }

enum class ValidationStates { validationPassed, validationWarning, validationError }

enum class ValidationStyle { Border, InnerBorder, Tooltip }

data class ValidationResult(val state: ValidationStates, val message: String? = null)

data class BeMargin(val left: Int, val top: Int, val right: Int, val bottom: Int)

open class BeBorder

class BeEmptyBorder : BeBorder()

data class BeTitledBorder(val title: String?, val borderThickness: Int, val textMargin: BeMargin) : BeBorder()

data class BeSize(val width: Int, val height: Int)

/** A shortcut the client runs on a control. */
data class BeShortcut(val keys: List<String>, val consume: Boolean, val pressed: ISignal<Unit>)

open class BeControl {
  val visible: IProperty<ControlVisibility> = Property(ControlVisibility.Visible)
  val enabled: IProperty<Boolean> = Property(true)
  val focusable: IProperty<Boolean> = Property(true)
  val tooltip: IProperty<String?> = Property(null)
  val validationResult: IProperty<ValidationResult> = Property(ValidationResult(ValidationStates.validationPassed))
  val controlId: IProperty<String> = Property("")
  val dataId: IOptProperty<Any> = OptProperty()

  val border: IProperty<BeBorder?> = Property(null)
  val margin: IProperty<BeMargin?> = Property(null)
  val preferredSize: IProperty<BeSize?> = Property(null)
  val minSize: IProperty<BeSize?> = Property(null)
  val maxSize: IProperty<BeSize?> = Property(null)
  val shortcuts: MutableList<BeShortcut> = java.util.concurrent.CopyOnWriteArrayList()
  val doubleClick: ISignal<Unit> = Signal()

  /** The controls this control holds. */
  open val children: List<BeControl> get() = emptyList()
}
