// Stand-in for the host's colour schemes: the global scheme gives each key its attributes (the key's defaults unless
// set otherwise).
package com.intellij.openapi.editor.colors

import com.intellij.openapi.editor.markup.TextAttributes
import java.util.concurrent.ConcurrentHashMap

open class EditorColorsScheme(val name: String) {
  val fontPreferences: FontPreferences = FontPreferences()

  private val attributes = ConcurrentHashMap<TextAttributesKey, TextAttributes>()

  /**
   * This falls back only to the key's defaults; the platform also tries fallback keys.
   */
  fun getAttributes(key: TextAttributesKey): TextAttributes? = attributes[key] ?: key.defaultAttributes

  fun setAttributes(key: TextAttributesKey, value: TextAttributes) {
    attributes[key] = value
  }
}

open class EditorColorsManager {
  val globalScheme: EditorColorsScheme = EditorColorsScheme("Default")

  companion object {
    private val manager = EditorColorsManager()

    @JvmStatic
    fun getInstance(): EditorColorsManager = manager

    @JvmField
    val TOPIC: com.intellij.util.messages.Topic<EditorColorsListener> =
      com.intellij.util.messages.Topic("EditorColorsListener", EditorColorsListener::class.java)
  }
}
