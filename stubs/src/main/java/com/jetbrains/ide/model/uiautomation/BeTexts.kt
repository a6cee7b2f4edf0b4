// Stand-in for the generated protocol models of text controls mirrored to the client.
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property
import java.awt.Color

/** Text with runs of their own colour. */
data class BeRichTextModel(val parts: List<Part>) {
  data class Part(val text: String, val foreground: Color?)

  val plainText: String get() = parts.joinToString("") { it.text }
}

abstract class BeAbstractText : BeControl() {
  /** The index of the mnemonic character in the shown text, or -1. */
  val shortcutIndex: IProperty<Int> = Property(-1)

  /** The font style the client shows the text in; null for the default. */
  val fontStyle: IProperty<BeFontStyle?> = Property(null)
}

class BeLabel(val isHeader: Boolean = false) : BeAbstractText() {
  val text: IProperty<String> = Property("")
}

class BeRichText : BeAbstractText() {
  val text: IProperty<BeRichTextModel> = Property(BeRichTextModel(emptyList()))
}

class BeTextBox : BeControl() {
  val text: IProperty<String> = Property("")
  val validationStyle: IProperty<ValidationStyle> = Property(ValidationStyle.Border)
}
