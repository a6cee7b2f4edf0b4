/*
 * Turns remote input events (keys, mouse, input methods, window focus) into AWT events for a
 * target window and dispatches them through the IDE event queue. The single entry point converts
 * each event with the matching fromLx overload, applies side effects for some kinds (focus peer
 * updates, mouse position and cursor refresh, selecting the previous character), and then
 * dispatches. Log messages and one registry key are not literals; they come from a string table
 * that the object's initializer fills and that decodeString decodes and caches on demand.
 */
@file:Suppress("JAVA_MODULE_DOES_NOT_EXPORT_PACKAGE")

package com.jetbrains.rdserver.lux.util

import com.intellij.ide.IdeEventQueue
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.trace
import com.intellij.openapi.editor.impl.EditorComponentImpl
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.wm.IdeFocusManager
import com.intellij.openapi.wm.impl.FocusManagerImpl
import com.intellij.platform.impl.toolkit.IdeMouseInfoPeer
import com.intellij.platform.impl.toolkit.IdeToolkit
import com.intellij.util.application
import com.jetbrains.rd.ide.model.LxEvent
import com.jetbrains.rd.ide.model.LxIdeFrameRef
import com.jetbrains.rd.ide.model.LxInputMethodEvent
import com.jetbrains.rd.ide.model.LxKeyEvent
import com.jetbrains.rd.ide.model.LxLuxWindowRef
import com.jetbrains.rd.ide.model.LxMouseEventBase
import com.jetbrains.rd.ide.model.LxNonLuxWindowRef
import com.jetbrains.rd.ide.model.LxPopupWindowRef
import com.jetbrains.rd.ide.model.LxWindowEvent
import com.jetbrains.rd.platform.codeWithMe.lux.util.fromLx
import com.jetbrains.rdserver.lux.awt.peer.LuxWindowPeer
import com.jetbrains.rdserver.lux.services.LuxHostService
import com.jetbrains.rdserver.ui.popup.BackendBeAbstractPopup
import com.jetbrains.rdserver.unattendedHost.getControllerSessionOrNull
import java.awt.AWTEvent
import java.awt.Window
import java.awt.event.MouseEvent
import java.awt.event.WindowEvent
import javax.swing.text.JTextComponent
import sun.awt.AWTAccessor

object UnattendedHostEventHelper {
  // Encoded string table and its lazily decoded counterpart
  private val encodedStrings: Array<String?>
  /**
   * Same indices as encodedStrings; a slot stays null until decodeString first decodes that index,
   * and later calls return the cached string.
   */
  private val decodedStrings: Array<String?>

  init {
    // Both unpack calls fill one 14-slot table; the second starts at the index the first returns,
    // so their segments land in consecutive slots.
    val strings = arrayOfNulls<String>(14)
    val count = unpackStrings("", 7, 123, strings, 0)
    unpackStrings("", 20, 113, strings, count)
    encodedStrings = strings
    decodedStrings = arrayOfNulls(14)
  }

  private val logger: Logger = Logger.getInstance(UnattendedHostEventHelper::class.java)

  private fun getHostService(): LuxHostService = LuxHostService.getInstance()

  /**
   * Returns null without dispatching anything if conversion yields no event; otherwise dispatches
   * the converted event and returns it. Event kinds outside the four handled ones, and window refs
   * of an unhandled kind, make error throw an IllegalStateException.
   */
  fun convertAndDispatchLxEvent(
    session: ClientAppSession,
    lxEvent: LxEvent,
    target: Window,
    refEvent: MouseEvent? = null
  ): AWTEvent? {
    // Long.toInt keeps only the low 32 bits; this seed is shared by every decodeString call below
    // except the window-ref branch, which uses refSeed.
    val seed = 39649162488412L.toInt()
    val windowEvent = when (lxEvent) {
      is LxKeyEvent -> lxEvent.fromLx(session.clientId, target)
      is LxMouseEventBase -> lxEvent.fromLx(session.clientId, target, false, refEvent)
      is LxInputMethodEvent -> lxEvent.fromLx(session.clientId, target)
      is LxWindowEvent -> lxEvent.fromLx(session.clientId, target) { lxWindowRef ->
        val refSeed = 115435330487890L.toInt()
        // Resolves the window ref carried by a window event into a local Window, or null when
        // there is none. Frame refs and non-lux refs both map to the IDE's last focused window.
        when (lxWindowRef) {
          null -> null
          is LxIdeFrameRef, is LxNonLuxWindowRef -> IdeFocusManager.getGlobalInstance().lastFocusedIdeWindow
          is LxLuxWindowRef -> getHostService().getAdapter(lxWindowRef.id)?.window
          is LxPopupWindowRef -> {
              // A popup window can only be found through the controller session; without one the
              // lookup is skipped, and the warning below is logged.
              val controllerContext = getControllerSessionOrNull(application)
              val windowPeer = if (controllerContext==null) null else BackendBeAbstractPopup.getPopupWindow(lxWindowRef.id, controllerContext)
              if (windowPeer == null) {
                logger.warn(decodeString(505536990 - 11851, 505536990 - 13226, refSeed) + lxWindowRef.id +
                            decodeString(505536990 - 11852, -505536990 - -1186, refSeed))
              }
              windowPeer
          }
          else -> error(decodeString(505536990 - 11849, -505536990 - -14710, refSeed) + lxWindowRef)
        }
      }
      else -> error(decodeString(70515660 + (-20137).toChar().code, 70515660 + (-14721).toChar().code,
                                 136158982658273L.toInt()) + lxEvent)
    } ?: return null

    // The lambda runs only when trace logging is enabled, so the two strings are decoded only in
    // that case.
    logger.trace {
      decodeString(1975618110 - 27306, -1975618110 - -21661, seed) + lxEvent +
      decodeString(1975618110 - 27307, 1975618110 - 24277, seed) + windowEvent
    }

    when (windowEvent) {
      is WindowEvent -> {
        FocusManagerImpl.FOCUS_REQUESTS_LOG.debug {
          decodeString(1975618110 - 27309, -1975618110 + (-32189).toChar().code, seed) + windowEvent
        }
        // Unless the registry flag is set, the toolkit's keyboard focus peer is updated before
        // dispatch, so the focused window already matches the event when the queue handles it.
        // Other WindowEvent ids leave the peer unchanged.
        if (!Registry.`is`(decodeString(1975618110 - 27310, -1975618110 - -28551, seed))) {
          when (windowEvent.id) {
            WindowEvent.WINDOW_GAINED_FOCUS -> {
              IdeToolkit.getInstance().keyboardFocusManagerPeer.setCurrentFocusedWindow(windowEvent.window)
            }
            WindowEvent.WINDOW_LOST_FOCUS -> {
              IdeToolkit.getInstance().keyboardFocusManagerPeer.setCurrentFocusedWindow(null)
            }
          }
        }
        IdeEventQueue.getInstance().dispatchEvent(windowEvent)
      }
      is MouseEvent -> {
        // Let's notify `IdeMouseInfoPeerImpl` about mouse position update asap
        IdeMouseInfoPeer.processMouseEvent(windowEvent, target)

        // Refresh the cursor right away when the mouse enters the window
        if (windowEvent.id == MouseEvent.MOUSE_ENTERED) {
          // The cast assumes the target's peer is a LuxWindowPeer; any other peer throws
          // ClassCastException before the event is dispatched.
          val window = AWTAccessor.getComponentAccessor().getPeer(target) as LuxWindowPeer
          window.updateCursorImmediately()
        }

        IdeEventQueue.getInstance().dispatchEvent(windowEvent)
      }
      else -> {
        // Select the previous character before dispatching the event to the IDE
        if (lxEvent is LxInputMethodEvent && lxEvent.selectPreviousCharacter) {
           // The event source is the component that receives the input, which is passed on
           // unchanged.
           selectPreviousCharacter(windowEvent.source)
        }

        IdeEventQueue.getInstance().dispatchEvent(windowEvent)
      }
    }
    return windowEvent
  }

  /**
   * Selects the single character before the caret. For example, a caret at offset 5 selects the
   * range 4 to 5. At offset 0 nothing changes, and components that are neither editors nor text
   * components are ignored.
   */
  private fun selectPreviousCharacter(editorComponent: Any) {
    if (editorComponent is EditorComponentImpl) {
      val editor: EditorImpl = editorComponent.editor
      val offset = editor.caretModel.offset
      if (offset <= 0) return
      editor.selectionModel.setSelection(offset - 1, offset)
    }
    else if (editorComponent is JTextComponent) {
      val offset = editorComponent.caret.dot
      if (offset <= 0) return
      editorComponent.select(offset - 1, offset)
    }
  }

  // Splits length-prefixed segments of the data and decodes each one into the table, returns the next free index
  private fun unpackStrings(data: String, firstLength: Int, roundKey: Int, out: Array<String?>, start: Int): Int {
    var index = start
    var length = firstLength
    var position = 0
    while (true) {
      // Each segment is XORed char by char with roundKey xor segmentKey(i % 7). The character
      // right after a segment gives the next segment's length. With firstLength 7, chars 0 to 6
      // form the first segment, the length is read at 7, and the next segment starts at 8.
      val chars = data.substring(position, position + length).toCharArray()
      var i = 0
      do {
        chars[i] = (chars[i].code xor (roundKey xor segmentKey(i % 7))).toChar()
        i++
      } while (i < chars.size)
      out[index++] = String(chars).intern()
      position += length
      // Ends when the read position reaches the end of the data and returns the next free table
      // index.
      if (position >= data.length) return index
      length = data[position].code
      position++
    }
  }

  /**
   * Because callers pass i % 7, only positions 0 to 6 occur; position 6 takes the else branch.
   */
  private fun segmentKey(position: Int): Int = when (position) {
    0 -> 69
    1 -> 119
    2 -> 114
    3 -> 68
    4 -> 19
    5 -> 50
    else -> 20
  }

  /**
   * The table index is indexKey xor seed xor a fixed mask, cut to 16 bits. The cipher key mixed
   * with the seed yields two one-byte keys: one for even char positions and one for odd positions.
   */
  private fun decodeString(indexKey: Int, cipherKey: Int, seed: Int): String {
    val index = (indexKey xor seed xor 0xfffff5cb.toInt()) and 0xffff
    decodedStrings[index]?.let { return it }
    val chars = encodedStrings[index]!!.toCharArray()
    // The offset comes from the first encoded char's low byte and is subtracted from both keys
    // modulo 256. For example, a key byte of 10 with an offset of 30 gives -20, which wraps to
    // 236.
    val offset = substitute(chars[0].code and 0xff)
    val mixedKey = cipherKey xor seed
    var evenKey = (mixedKey and 0xff) - offset
    if (evenKey < 0) evenKey += 256
    var oddKey = ((mixedKey and 0xffff) ushr 8) - offset
    if (oddKey < 0) oddKey += 256
    for (i in chars.indices) {
      if (i % 2 == 0) {
        chars[i] = (chars[i].code xor evenKey).toChar()
        // After each char, its key is rotated right by 3 within 8 bits and XORed with the decoded
        // char. For example, key 0x81 rotates to 0x30 before the XOR, so each decoded char affects
        // the key for the next char of its parity.
        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
      }
      else {
        chars[i] = (chars[i].code xor oddKey).toChar()
        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
      }
    }
    // The decoded string is interned and stored in decodedStrings, so later calls with the same
    // index skip decoding.
    val decoded = String(chars).intern()
    decodedStrings[index] = decoded
    return decoded
  }

  /**
   * A fixed byte-to-byte lookup used only to derive the offset in decodeString. Its callers mask
   * the input to 0 to 255, and 255 is handled by the else branch.
   */
  private fun substitute(value: Int): Int = when (value) {
    0 -> 120; 1 -> 153; 2 -> 233; 3 -> 101; 4 -> 8; 5 -> 66; 6 -> 60; 7 -> 149
    8 -> 44; 9 -> 88; 10 -> 116; 11 -> 198; 12 -> 253; 13 -> 168; 14 -> 92; 15 -> 13
    16 -> 85; 17 -> 145; 18 -> 36; 19 -> 84; 20 -> 228; 21 -> 231; 22 -> 196; 23 -> 250
    24 -> 220; 25 -> 10; 26 -> 115; 27 -> 4; 28 -> 190; 29 -> 194; 30 -> 89; 31 -> 128
    32 -> 127; 33 -> 151; 34 -> 45; 35 -> 144; 36 -> 43; 37 -> 243; 38 -> 73; 39 -> 105
    40 -> 18; 41 -> 51; 42 -> 148; 43 -> 206; 44 -> 192; 45 -> 188; 46 -> 130; 47 -> 246
    48 -> 29; 49 -> 35; 50 -> 78; 51 -> 79; 52 -> 16; 53 -> 55; 54 -> 94; 55 -> 19
    56 -> 225; 57 -> 182; 58 -> 197; 59 -> 241; 60 -> 132; 61 -> 227; 62 -> 210; 63 -> 187
    64 -> 82; 65 -> 34; 66 -> 195; 67 -> 255; 68 -> 205; 69 -> 50; 70 -> 208; 71 -> 177
    72 -> 99; 73 -> 12; 74 -> 122; 75 -> 166; 76 -> 102; 77 -> 214; 78 -> 72; 79 -> 170
    80 -> 229; 81 -> 22; 82 -> 49; 83 -> 252; 84 -> 183; 85 -> 42; 86 -> 121; 87 -> 76
    88 -> 87; 89 -> 234; 90 -> 46; 91 -> 237; 92 -> 59; 93 -> 37; 94 -> 248; 95 -> 226
    96 -> 52; 97 -> 27; 98 -> 61; 99 -> 216; 100 -> 40; 101 -> 223; 102 -> 80; 103 -> 141
    104 -> 108; 105 -> 63; 106 -> 104; 107 -> 1; 108 -> 91; 109 -> 178; 110 -> 199; 111 -> 160
    112 -> 201; 113 -> 56; 114 -> 240; 115 -> 57; 116 -> 218; 117 -> 245; 118 -> 173; 119 -> 110
    120 -> 86; 121 -> 174; 122 -> 123; 123 -> 109; 124 -> 14; 125 -> 169; 126 -> 217; 127 -> 58
    128 -> 41; 129 -> 111; 130 -> 165; 131 -> 247; 132 -> 152; 133 -> 129; 134 -> 11; 135 -> 6
    136 -> 7; 137 -> 191; 138 -> 139; 139 -> 93; 140 -> 17; 141 -> 238; 142 -> 30; 143 -> 100
    144 -> 77; 145 -> 254; 146 -> 98; 147 -> 54; 148 -> 154; 149 -> 236; 150 -> 176; 151 -> 23
    152 -> 48; 153 -> 244; 154 -> 164; 155 -> 69; 156 -> 147; 157 -> 180; 158 -> 156; 159 -> 65
    160 -> 184; 161 -> 112; 162 -> 31; 163 -> 83; 164 -> 200; 165 -> 96; 166 -> 136; 167 -> 62
    168 -> 9; 169 -> 239; 170 -> 133; 171 -> 209; 172 -> 146; 173 -> 113; 174 -> 163; 175 -> 38
    176 -> 15; 177 -> 175; 178 -> 157; 179 -> 193; 180 -> 106; 181 -> 161; 182 -> 143; 183 -> 26
    184 -> 33; 185 -> 64; 186 -> 124; 187 -> 221; 188 -> 68; 189 -> 212; 190 -> 224; 191 -> 179
    192 -> 71; 193 -> 39; 194 -> 159; 195 -> 219; 196 -> 235; 197 -> 90; 198 -> 0; 199 -> 204
    200 -> 189; 201 -> 202; 202 -> 186; 203 -> 67; 204 -> 158; 205 -> 249; 206 -> 114; 207 -> 131
    208 -> 81; 209 -> 25; 210 -> 70; 211 -> 28; 212 -> 140; 213 -> 5; 214 -> 203; 215 -> 162
    216 -> 215; 217 -> 32; 218 -> 137; 219 -> 181; 220 -> 135; 221 -> 213; 222 -> 117; 223 -> 21
    224 -> 118; 225 -> 47; 226 -> 232; 227 -> 242; 228 -> 207; 229 -> 211; 230 -> 150; 231 -> 138
    232 -> 126; 233 -> 171; 234 -> 75; 235 -> 251; 236 -> 134; 237 -> 24; 238 -> 172; 239 -> 119
    240 -> 3; 241 -> 222; 242 -> 125; 243 -> 142; 244 -> 185; 245 -> 167; 246 -> 74; 247 -> 20
    248 -> 230; 249 -> 103; 250 -> 95; 251 -> 155; 252 -> 53; 253 -> 2; 254 -> 97
    else -> 107
  }

}
