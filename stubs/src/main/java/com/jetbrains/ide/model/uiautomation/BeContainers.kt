// Stand-in for the generated protocol models of combo boxes, grids and tree grids mirrored to the client.
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableList

class BeComboBox : BeControl() {
  val values: ViewableList<BeControl> = ViewableList()
  val selectedIndex: IProperty<Int> = Property(-1)

  override val children: List<BeControl> get() = values.toList()
}

class BeEditorComboBox(val editor: BeControl) : BeControl() {
  val values: ViewableList<BeControl> = ViewableList()
  val selectedIndex: IProperty<Int> = Property(-1)
  val validationStyle: IProperty<ValidationStyle> = Property(ValidationStyle.Border)

  override val children: List<BeControl> get() = listOf(editor) + values
}

/** Rows of controls. */
class BeGrid(val rows: List<BeControl>) : BeControl() {
  override val children: List<BeControl> get() = rows
}

enum class BeScrollSettings { NONE, AUTOSCROLL_TO_SELECTION }

class BeTreeGridConfiguration {
  val autoScroll: IProperty<BeScrollSettings> = Property(BeScrollSettings.NONE)
}

class BeTreeGridLine(val content: BeControl?) : BeControl() {
  val isSelected: IProperty<Boolean> = Property(false)
  val lines: ViewableList<BeTreeGridLine> = ViewableList()

  override val children: List<BeControl> get() = listOfNotNull(content) + lines
}

class BeTreeGrid : BeControl() {
  val fakeRoot: BeTreeGridLine = BeTreeGridLine(null)
  val configuration: BeTreeGridConfiguration = BeTreeGridConfiguration()

  override val children: List<BeControl> get() = listOf(fakeRoot)
}
