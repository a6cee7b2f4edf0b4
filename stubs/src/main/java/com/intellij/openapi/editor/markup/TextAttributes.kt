// Stand-in for the host's text attributes: the colours and font style of a piece of text.
package com.intellij.openapi.editor.markup

import java.awt.Color

data class TextAttributes(
  val foregroundColor: Color? = null,
  val backgroundColor: Color? = null,
  val effectColor: Color? = null,
  val fontType: Int = 0,
)
