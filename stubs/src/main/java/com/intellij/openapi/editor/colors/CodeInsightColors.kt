// Stand-in for the host's code-insight colour keys.
package com.intellij.openapi.editor.colors

import com.intellij.openapi.editor.markup.TextAttributes
import java.awt.Color
import java.awt.Font

/**
 * The colours are fixed here; the platform reads them from schemes.
 */
object CodeInsightColors {
  @JvmField
  val HYPERLINK_ATTRIBUTES: TextAttributesKey =
    TextAttributesKey.createTextAttributesKey("HYPERLINK_ATTRIBUTES", TextAttributes(Color(0x28, 0x6b, 0xd4), fontType = Font.PLAIN))

  @JvmField
  val FOLLOWED_HYPERLINK_ATTRIBUTES: TextAttributesKey =
    TextAttributesKey.createTextAttributesKey("FOLLOWED_HYPERLINK_ATTRIBUTES", TextAttributes(Color(0x80, 0x00, 0x80), fontType = Font.PLAIN))
}
