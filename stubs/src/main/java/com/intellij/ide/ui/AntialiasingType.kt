// Stand-in for the host's antialiasing setting: the AWT text-antialiasing hint for the UI or the editor.
package com.intellij.ide.ui

import java.awt.RenderingHints

enum class AntialiasingType(val hint: Any) {
  SUBPIXEL(RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB),
  GREYSCALE(RenderingHints.VALUE_TEXT_ANTIALIAS_ON),
  OFF(RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);

  companion object {
    @Volatile
    var ide: AntialiasingType = GREYSCALE

    @Volatile
    var editor: AntialiasingType = GREYSCALE

    @JvmStatic
    fun getKeyForCurrentScope(inEditor: Boolean): Any = (if (inEditor) editor else ide).hint
  }
}
