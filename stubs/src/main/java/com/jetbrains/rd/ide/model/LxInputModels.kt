// Stand-in for the protocol's remote-UI (LUX) input events sent by a client, and the window references they carry.
package com.jetbrains.rd.ide.model

import com.jetbrains.ide.model.uiautomation.BeControl

class LxKeyEvent(val id: Int, val keyCode: Int, val keyChar: Char, val modifiers: Int, val time: Long) : LxEvent("key")

open class LxMouseEventBase(val id: Int, val x: Int, val y: Int, val button: Int, val clickCount: Int, val modifiers: Int, val time: Long) : LxEvent("mouse")

class LxInputMethodEvent(val text: String, val committedCount: Int, val selectPreviousCharacter: Boolean, val time: Long) : LxEvent("inputMethod")

class LxWindowEvent(val id: Int, val opposite: LxWindowRef?, val time: Long) : LxEvent("window")

sealed class LxWindowRef

object LxIdeFrameRef : LxWindowRef()

object LxNonLuxWindowRef : LxWindowRef()

data class LxLuxWindowRef(val id: Int) : LxWindowRef()

data class LxPopupWindowRef(val id: Int) : LxWindowRef()

/** A Be control shown by the client in place of a backend component. */
class LxLocalBeControl(val control: BeControl)
