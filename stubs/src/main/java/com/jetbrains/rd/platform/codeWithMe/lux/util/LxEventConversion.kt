// Stand-in for the remote-development platform's conversion of a client's input events into AWT events aimed at a
// backend window (for the client given).
package com.jetbrains.rd.platform.codeWithMe.lux.util

import com.intellij.codeWithMe.ClientId
import com.jetbrains.rd.ide.model.LxInputMethodEvent
import com.jetbrains.rd.ide.model.LxKeyEvent
import com.jetbrains.rd.ide.model.LxMouseEventBase
import com.jetbrains.rd.ide.model.LxWindowEvent
import com.jetbrains.rd.ide.model.LxWindowRef
import java.awt.AWTEvent
import java.awt.Window
import java.awt.event.InputMethodEvent
import java.awt.event.KeyEvent
import java.awt.event.MouseEvent
import java.awt.event.WindowEvent
import java.awt.font.TextHitInfo
import java.text.AttributedString

fun LxKeyEvent.fromLx(clientId: ClientId, window: Window): AWTEvent? {
  val target = window.focusOwner ?: window
  return KeyEvent(target, id, time, modifiers, keyCode, keyChar)
}

fun LxMouseEventBase.fromLx(clientId: ClientId, window: Window, isPopupTrigger: Boolean, refEvent: MouseEvent?): AWTEvent? =
  MouseEvent(window, id, time, modifiers, x, y, clickCount, isPopupTrigger, button)

fun LxInputMethodEvent.fromLx(clientId: ClientId, window: Window): AWTEvent? {
  val target = window.focusOwner ?: return null
  return InputMethodEvent(target, InputMethodEvent.INPUT_METHOD_TEXT_CHANGED, time, AttributedString(text).iterator, committedCount,
                          TextHitInfo.leading(text.length), null)
}

fun LxWindowEvent.fromLx(clientId: ClientId, window: Window, resolve: (LxWindowRef?) -> Window?): AWTEvent? =
  WindowEvent(window, id, resolve(opposite))
