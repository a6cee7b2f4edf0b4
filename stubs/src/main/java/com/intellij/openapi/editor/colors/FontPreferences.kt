// Stand-in for the host's editor font preferences: the family, its sizes and sub-families.
package com.intellij.openapi.editor.colors

import java.util.concurrent.ConcurrentHashMap

class FontPreferences {
  @Volatile
  var fontFamily: String = "JetBrains Mono"

  @Volatile
  var regularSubFamily: String? = null

  @Volatile
  var boldSubFamily: String? = null

  private val sizes = ConcurrentHashMap<String, Float>()

  fun getSize2D(family: String): Float = sizes[family] ?: DEFAULT_SIZE

  fun setSize2D(family: String, size: Float) {
    sizes[family] = size
  }

  companion object {
    const val DEFAULT_SIZE: Float = 13f
  }
}
