// Stand-in for the host's text attributes key: the name of a kind of highlighting, registered once by name.
package com.intellij.openapi.editor.colors

import com.intellij.openapi.editor.markup.TextAttributes
import java.util.concurrent.ConcurrentHashMap

class TextAttributesKey private constructor(val externalName: String, val defaultAttributes: TextAttributes?) {
  override fun toString(): String = externalName

  companion object {
    private val keys = ConcurrentHashMap<String, TextAttributesKey>()

    @JvmStatic
    fun createTextAttributesKey(name: String, defaultAttributes: TextAttributes? = null): TextAttributesKey =
      keys.getOrPut(name) { TextAttributesKey(name, defaultAttributes) }

    @JvmStatic
    fun getAllKeys(): List<TextAttributesKey> = keys.values.sortedBy { it.externalName }
  }
}
