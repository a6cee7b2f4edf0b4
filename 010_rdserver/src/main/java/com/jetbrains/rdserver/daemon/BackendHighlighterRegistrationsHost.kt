package com.jetbrains.rdserver.daemon

import com.intellij.openapi.editor.colors.TextAttributesKey
import com.jetbrains.rd.ide.model.HighlighterPropertiesModel
import com.jetbrains.rd.ide.model.TextAttributesKeyModel

/**
 * The highlighting kinds the backend registers with clients, and how their highlighters are laid by default.
 */
class BackendHighlighterRegistrationsHost {
  companion object {
    /** Highlighters of console-like kinds sit above syntax highlighting and do not grow with typed text. */
    const val DEFAULT_LAYER: Int = 5000

    fun createDefaultProperties(key: TextAttributesKey): HighlighterPropertiesModel =
      HighlighterPropertiesModel(DEFAULT_LAYER, greedyToLeft = false, greedyToRight = false)
  }
}

/** The registration a client knows [this] highlighting kind by. */
fun TextAttributesKey.toModel(): TextAttributesKeyModel = TextAttributesKeyModel(externalName)
