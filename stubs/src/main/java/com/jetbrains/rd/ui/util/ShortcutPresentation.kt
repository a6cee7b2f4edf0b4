// Stand-in for the remote-development helper that shows a shortcut set as text, one entry per shortcut.
package com.jetbrains.rd.ui.util

import com.intellij.openapi.actionSystem.KeyboardShortcut
import com.intellij.openapi.actionSystem.ShortcutSet
import java.awt.event.InputEvent
import java.awt.event.KeyEvent
import javax.swing.KeyStroke

fun ShortcutSet.getStringPresentation(): List<String> =
  shortcuts.filterIsInstance<KeyboardShortcut>().map { s -> listOfNotNull(s.firstKeyStroke, s.secondKeyStroke).joinToString(", ") { it.text() } }

private fun KeyStroke.text(): String {
  val modifiers = InputEvent.getModifiersExText(modifiers)
  val key = KeyEvent.getKeyText(keyCode)
  return if (modifiers.isEmpty()) key else "$modifiers+$key"
}
