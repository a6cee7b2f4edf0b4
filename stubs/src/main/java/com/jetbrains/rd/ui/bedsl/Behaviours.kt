// Stand-in for the remote-development UI DSL's behaviours: a shortcut or a double click the client reports on a
// control runs the action while the lifetime lives.
package com.jetbrains.rd.ui.bedsl

import com.intellij.openapi.actionSystem.ShortcutSet
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeShortcut
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Signal

fun <T : BeControl> T.withCustomShortcut(lifetime: Lifetime, shortcut: ShortcutSet, consume: Boolean, action: () -> Unit): T {
  val pressed = Signal<Unit>()
  pressed.advise(lifetime) { action() }
  shortcuts.add(BeShortcut(shortcut.shortcuts.map { it.toString() }, consume, pressed))
  return this
}

fun <T : BeControl> T.withDoubleClick(lifetime: Lifetime, action: () -> Unit): T {
  doubleClick.advise(lifetime) { action() }
  return this
}
