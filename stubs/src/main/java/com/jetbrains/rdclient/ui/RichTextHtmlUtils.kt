// Stand-in for the frontend's rendering of rich text into HTML: attributed parts become styled spans.
package com.jetbrains.rdclient.ui

import com.jetbrains.rd.ide.model.RichText

object RichTextHtmlUtils {
  /** The HTML of [richText], or null when it has no text. */
  @JvmStatic
  fun highlightAttributedParts(richText: RichText): String? {
    if (richText.parts.all { it.text.isEmpty() }) return null
    return richText.parts.joinToString("") { part ->
      if (part.attributes == null) part.text else "<span style=\"${part.attributes}\">${part.text}</span>"
    }
  }
}
