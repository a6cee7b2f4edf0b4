// Stand-in for the host's shortcuts: key strokes that trigger actions, and the common ones.
package com.intellij.openapi.actionSystem

import java.awt.event.InputEvent
import java.awt.event.KeyEvent
import javax.swing.KeyStroke

abstract class Shortcut

data class KeyboardShortcut(val firstKeyStroke: KeyStroke, val secondKeyStroke: KeyStroke? = null) : Shortcut() {
  override fun toString(): String = firstKeyStroke.toString() + (secondKeyStroke?.let { ", $it" } ?: "")
}

open class ShortcutSet(vararg shortcuts: Shortcut) {
  val shortcuts: Array<Shortcut> = arrayOf(*shortcuts)
}

class CustomShortcutSet(vararg shortcuts: Shortcut) : ShortcutSet(*shortcuts) {
  constructor(keyStroke: KeyStroke) : this(KeyboardShortcut(keyStroke))
}

object CommonShortcuts {
  @JvmField
  val ENTER: ShortcutSet = CustomShortcutSet(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0))

  @JvmField
  val ESCAPE: ShortcutSet = CustomShortcutSet(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0))

  @JvmStatic
  fun getMoveUp(): ShortcutSet = CustomShortcutSet(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0))

  @JvmStatic
  fun getMoveDown(): ShortcutSet = CustomShortcutSet(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0))

  /**
   * Always Ctrl+C in this stub, unlike the IntelliJ Platform, which takes the Copy action's
   * shortcuts from the active keymap.
   */
  @JvmStatic
  fun getCopy(): ShortcutSet = CustomShortcutSet(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK))
}
