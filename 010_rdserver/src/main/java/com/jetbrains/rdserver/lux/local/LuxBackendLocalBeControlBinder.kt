/*
 * Decides which Swing components in a Lux session become local back-end controls, and binds them.
 * accept runs each component through a fixed chain of type checks and says whether to take it and
 * skip its subtree. bind then turns an accepted component into a model through the adapter's
 * session and suppresses the component's own painting for the binding lifetime. It returns that
 * model together with the component that should host it. Log text comes from a table built once in
 * the companion's init and decoded on first use through decodeString.
 */
package com.jetbrains.rdserver.lux.local

import com.intellij.execution.console.LanguageConsoleImpl
import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.EditorKind
import com.intellij.openapi.editor.impl.EditorComponentImpl
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.ui.RemoteTransferUIManager
import com.intellij.ui.jcef.JBCefBrowser
import com.jetbrains.rd.ide.model.LxLocalBeControl
import com.jetbrains.rd.platform.util.TreeTraverse
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.lux.adapter.LuxComponentAdapter
import com.jetbrains.rdserver.options.BackendRemoteSettingsHost
import com.jetbrains.rdserver.ui.converters.BeConversionContext
import com.jetbrains.rdserver.ui.converters.TrackOptions
import com.jetbrains.rdserver.ui.converters.toBeModel

import java.awt.Component
import java.awt.Dialog
import java.awt.Window

import javax.swing.JComponent
import javax.swing.JScrollPane
import javax.swing.RootPaneContainer

/**
 * Binder for components the back end keeps rendering itself; every accepted case returns
 * ACCEPT_SKIP_SUBTREE, so children of a taken component are never offered separately.
 */
internal class LuxBackendLocalBeControlBinder : LuxBackendLocalBinder {
  /**
   * Checks run in order, and the first match wins: any well-controlizable component, then
   * ConsoleViewImpl unless forbidden, then EditorComponentImpl if shouldAcceptEditor agrees. Last
   * comes JBCefBrowser.MyPanel. An editor that fails its checks falls through to the same MyPanel
   * test as any other component, and everything else gets DO_NOT_ACCEPT.
   */
  override fun accept(component: JComponent, adapter: LuxComponentAdapter): LuxBackendLocalBinder.AcceptBehavior {
    return when {
      RemoteTransferUIManager.isWellBeControlizable(component) -> LuxBackendLocalBinder.AcceptBehavior.ACCEPT_SKIP_SUBTREE
      (component is ConsoleViewImpl) -> {
        return when {
          component.shouldAcceptComponent() -> LuxBackendLocalBinder.AcceptBehavior.ACCEPT_SKIP_SUBTREE
          else -> LuxBackendLocalBinder.AcceptBehavior.DO_NOT_ACCEPT
        }
      }
      else -> {
        when {
          (component is EditorComponentImpl) -> {
            when {
              component.shouldAcceptEditor(adapter) -> LuxBackendLocalBinder.AcceptBehavior.ACCEPT_SKIP_SUBTREE
              else -> {
                when {
                  (component is JBCefBrowser.MyPanel) -> LuxBackendLocalBinder.AcceptBehavior.ACCEPT_SKIP_SUBTREE
                  else -> LuxBackendLocalBinder.AcceptBehavior.DO_NOT_ACCEPT
                }
              }
            }
          }
          else -> {
            when {
              (component is JBCefBrowser.MyPanel) -> LuxBackendLocalBinder.AcceptBehavior.ACCEPT_SKIP_SUBTREE
              else -> LuxBackendLocalBinder.AcceptBehavior.DO_NOT_ACCEPT
            }
          }
        }
      }
    }
  }

  /**
   * Each test below can only reject, and the first rejecting test returns false. For example, an
   * editor in a non-modal frame whose component has a JScrollPane above it is rejected by the last
   * test.
   */
  private fun EditorComponentImpl.shouldAcceptEditor(adapter: LuxComponentAdapter): Boolean {
    val editor: EditorImpl = editor
    if (RemoteTransferUIManager.isBeControlizationForbiddenInLux(editor)) return false
    if (editor.editorKind == EditorKind.DIFF) {
      return false
    }
    // The safe cast skips the check for windows that are not RootPaneContainer, and comparing with
    // true means a missing or non-Boolean property does not block the editor.
    val window = adapter.window
    // windows that host the remote settings are not taken over
    if ((window as? RootPaneContainer)?.rootPane?.getClientProperty(BackendRemoteSettingsHost.SETTINGS_HOST_WINDOW_KEY) == true) {
      return false
    }
    // A modal dialog anywhere up the owner chain rejects the editor, not just a modal window that
    // hosts it directly.
    if (isWindowOrItsAncestorModal(adapter.window)) {
      return false
    }
    // The scroll-pane test runs on the editor's own component, not on the EditorComponentImpl that
    // was offered.
    return !isInsideScrollPane(editor.component)
  }

  /**
   * True unless RemoteTransferUIManager forbids this component in Lux; used for consoles.
   */
  private fun JComponent.shouldAcceptComponent(): Boolean {
    return when {
      RemoteTransferUIManager.isBeControlizationForbiddenInLux(this) -> false
      else -> true
    }
  }

  /**
   * Any JScrollPane on the chain that pathToRoot builds by following parent links counts.
   */
  private fun isInsideScrollPane(component: Component): Boolean {
    return TreeTraverse.pathToRoot(component) { it.parent }.any { it is JScrollPane }
  }

  /**
   * Returns null, after logging the adapter, when the adapter has no session, because toBeModel
   * needs that session for its TrackOptions. The model it builds is tied to the given lifetime.
   */
  override fun bind(lifetime: Lifetime, component: JComponent, adapter: LuxComponentAdapter): LuxBackendLocalBinder.BindingInfo? {
    val model = adapter.session?.let {
      component.toBeModel(TrackOptions(it, conversionContext = BeConversionContext.LUX), lifetime)
    } ?: run {
      logger.error(decodeString(1408478220 + (-31946 and 0xffff), 1408478220 + (-12326 and 0xffff), 35071294420077L.toInt()) + adapter)
      return null
    }
    // Painting is only suppressed once a model exists, so a failed bind leaves the component
    // painting normally.
    component.suppressPainting(lifetime)
    return LuxBackendLocalBinder.BindingInfo(LxLocalBeControl(model), component.getHostComponent())
  }

  /**
   * The LanguageConsoleImpl branch comes before the ConsoleViewImpl branch, so a component
   * matching both gets both its editors suppressed, not just one. Components in the else branch
   * keep painting, and a warning is logged only when they are not quickly painted.
   */
  private fun JComponent.suppressPainting(lifetime: Lifetime) {
    when (this) {
      is EditorComponentImpl -> {
        editor.suppressEditorPainting(lifetime)
      }
      is LanguageConsoleImpl -> {
        (editor as EditorImpl).suppressEditorPainting(lifetime)
        (consoleEditor as EditorImpl).suppressEditorPainting(lifetime)
      }
      is ConsoleViewImpl -> {
        (editor as EditorImpl).suppressEditorPainting(lifetime)
      }
      is JBCefBrowser.MyPanel -> {
        // do nothing
      }
      else -> {
        if (!RemoteTransferUIManager.isPaintedQuickly(this)) {
          logger.warn(decodeString(1613340630 + 5117, -1613340630 - 13775, 26025888458992L.toInt()) + this)
        }
      }
    }
  }

  /**
   * Painting is switched off through the lifetime's bracket and switched back on by its closing
   * action when the lifetime ends, so no caller has to restore it.
   */
  private fun EditorImpl.suppressEditorPainting(lifetime: Lifetime) {
    lifetime.bracketIfAlive({
      suppressPainting(true)
    }, {
      suppressPainting(false)
    })
  }

  /**
   * For an editor, the host is the editor's scroll pane rather than the inner component, so the
   * control replaces the whole scrolled view. Other components host themselves.
   */
  private fun JComponent.getHostComponent(): JComponent {
    if (this !is EditorComponentImpl) return this
    return editor.scrollPane
  }

  /**
   * Walks owner links recursively. A modal Dialog ends the walk with true, and a null owner ends
   * it with false. For example, a non-modal dialog owned by a modal dialog yields true on the
   * second step.
   */
  private fun isWindowOrItsAncestorModal(window: Window): Boolean {
    val ancestor: Window? = if (window is Dialog) {
      if (window.isModal) return true
      window.owner
    }
    else {
      window.owner
    }
    ancestor?.let {
      return isWindowOrItsAncestorModal(it)
    }
    return false
  }

  companion object {
    /**
     * Raw entries filled by init, one per slot; decodeString reads them by slot index.
     */
    private val encryptedStrings: Array<String?>
    /**
     * Per-slot cache of decoded text, the same size as encryptedStrings, so each slot is decoded
     * at most once.
     */
    private val decodedStrings: Array<String?>

    /**
     * Fills up to 15 slots from two packed blocks. Each block is a series of chunks, each preceded
     * by a length character, except the first chunk, whose length is the starting chunkLength.
     * Every character is XORed with the mask combined with a key that cycles every seven
     * positions.
     */
    init {
      val strings = arrayOfNulls<String>(15)
      var count = 0
      // two packed blocks of length-prefixed entries, unmasked with 1 and 124 respectively
      var packed = ""
      var chunkLength = 14
      // Starting at -1 lets the increment skip the length character. With chunkLength 14, position
      // becomes 0 and chars 0 to 13 are read, position 14 then holds the next length, and the next
      // pass reads from 15.
      var position = -1
      var mask = 1
      var secondBlock = false
      while (true) {
        position++
        val chars = packed.substring(position, position + chunkLength).toCharArray()
        var index = 0
        do {
          // Index 8 gives 8 % 7 = 1, so key 38, and with mask 1 the character is XORed with 39.
          val key = when (index % 7) {
            0 -> 3
            1 -> 38
            2 -> 8
            3 -> 56
            4 -> 66
            5 -> 42
            else -> 76
          }
          chars[index] = (chars[index].code xor (mask xor key)).toChar()
          index++
        } while (index < chars.size)
        strings[count++] = String(chars).intern()
        position += chunkLength
        // If characters remain, the character at position gives the next chunk's length; otherwise
        // the current block is finished.
        if (position < packed.length) {
          chunkLength = packed[position].code
          continue
        }
        // After the second block the loop ends. After the first, the state resets for the second
        // block, with its own start length 2 and mask 124.
        if (secondBlock) break
        secondBlock = true
        packed = ""
        chunkLength = 2
        position = -1
        mask = 124
      }
      encryptedStrings = strings
      decodedStrings = arrayOfNulls(15)
    }

    /**
     * Shared by accept-side helpers and bind for the error and warning messages.
     */
    private val logger = Logger.getInstance(LuxBackendLocalBeControlBinder::class.java)

    // decodes an entry of the string table once and caches the result
    private fun decodeString(first: Int, second: Int, seed: Int): String {
      // Only the low 16 bits of first, seed and the constant XORed together pick the slot, and it
      // must fall within the 15 entries.
      val slot = (first xor seed xor 0xffff9b28.toInt()) and 0xffff
      if (decodedStrings[slot] == null) {
        val chars = encryptedStrings[slot]!!.toCharArray()
        // The low byte of the entry's first character selects a shift from a fixed 256-way
        // mapping, with 31 for the one value not listed.
        val shift = when (chars[0].code and 0xff) {
          0 -> 228
          1 -> 133
          2 -> 104
          3 -> 66
          4 -> 206
          5 -> 132
          6 -> 177
          7 -> 166
          8 -> 103
          9 -> 63
          10 -> 102
          11 -> 250
          12 -> 204
          13 -> 82
          14 -> 251
          15 -> 95
          16 -> 116
          17 -> 75
          18 -> 143
          19 -> 52
          20 -> 2
          21 -> 62
          22 -> 36
          23 -> 28
          24 -> 93
          25 -> 50
          26 -> 155
          27 -> 140
          28 -> 203
          29 -> 217
          30 -> 56
          31 -> 80
          32 -> 165
          33 -> 137
          34 -> 78
          35 -> 219
          36 -> 57
          37 -> 4
          38 -> 244
          39 -> 182
          40 -> 1
          41 -> 149
          42 -> 60
          43 -> 161
          44 -> 126
          45 -> 147
          46 -> 167
          47 -> 29
          48 -> 172
          49 -> 218
          50 -> 39
          51 -> 15
          52 -> 41
          53 -> 231
          54 -> 193
          55 -> 6
          56 -> 179
          57 -> 189
          58 -> 38
          59 -> 198
          60 -> 69
          61 -> 174
          62 -> 223
          63 -> 245
          64 -> 243
          65 -> 73
          66 -> 47
          67 -> 151
          68 -> 197
          69 -> 212
          70 -> 221
          71 -> 186
          72 -> 157
          73 -> 156
          74 -> 21
          75 -> 76
          76 -> 154
          77 -> 190
          78 -> 239
          79 -> 240
          80 -> 96
          81 -> 19
          82 -> 18
          83 -> 255
          84 -> 233
          85 -> 117
          86 -> 12
          87 -> 232
          88 -> 33
          89 -> 124
          90 -> 23
          91 -> 48
          92 -> 108
          93 -> 216
          94 -> 111
          95 -> 51
          96 -> 191
          97 -> 181
          98 -> 215
          99 -> 90
          100 -> 109
          101 -> 238
          102 -> 252
          103 -> 158
          104 -> 94
          105 -> 46
          106 -> 77
          107 -> 88
          108 -> 248
          109 -> 115
          110 -> 171
          111 -> 61
          112 -> 54
          113 -> 20
          114 -> 214
          115 -> 7
          116 -> 11
          117 -> 24
          118 -> 45
          119 -> 183
          120 -> 241
          121 -> 249
          122 -> 234
          123 -> 32
          124 -> 131
          125 -> 146
          126 -> 254
          127 -> 22
          128 -> 195
          129 -> 135
          130 -> 144
          131 -> 121
          132 -> 37
          133 -> 13
          134 -> 64
          135 -> 26
          136 -> 162
          137 -> 10
          138 -> 89
          139 -> 211
          140 -> 67
          141 -> 220
          142 -> 110
          143 -> 196
          144 -> 187
          145 -> 125
          146 -> 40
          147 -> 87
          148 -> 235
          149 -> 85
          150 -> 5
          151 -> 205
          152 -> 159
          153 -> 229
          154 -> 59
          155 -> 55
          156 -> 129
          157 -> 99
          158 -> 120
          159 -> 148
          160 -> 199
          161 -> 200
          162 -> 25
          163 -> 14
          164 -> 107
          165 -> 168
          166 -> 53
          167 -> 139
          168 -> 0
          169 -> 112
          170 -> 230
          171 -> 118
          172 -> 72
          173 -> 49
          174 -> 207
          175 -> 128
          176 -> 71
          177 -> 98
          178 -> 194
          179 -> 35
          180 -> 242
          181 -> 43
          182 -> 92
          183 -> 169
          184 -> 188
          185 -> 42
          186 -> 201
          187 -> 70
          188 -> 141
          189 -> 150
          190 -> 105
          191 -> 160
          192 -> 236
          193 -> 8
          194 -> 79
          195 -> 209
          196 -> 122
          197 -> 246
          198 -> 30
          199 -> 114
          200 -> 176
          201 -> 173
          202 -> 97
          203 -> 27
          204 -> 237
          205 -> 224
          206 -> 44
          207 -> 106
          208 -> 164
          209 -> 84
          210 -> 153
          211 -> 208
          212 -> 247
          213 -> 58
          214 -> 222
          215 -> 227
          216 -> 74
          217 -> 163
          218 -> 138
          219 -> 91
          220 -> 213
          221 -> 185
          222 -> 123
          223 -> 175
          224 -> 101
          225 -> 9
          226 -> 226
          227 -> 113
          228 -> 225
          229 -> 184
          230 -> 3
          231 -> 65
          232 -> 178
          233 -> 210
          234 -> 34
          235 -> 100
          236 -> 130
          237 -> 86
          238 -> 119
          239 -> 68
          240 -> 142
          241 -> 170
          242 -> 192
          243 -> 16
          244 -> 81
          245 -> 202
          246 -> 152
          247 -> 136
          248 -> 145
          249 -> 127
          250 -> 134
          251 -> 180
          252 -> 17
          253 -> 83
          254 -> 253
          else -> 31
        }
        // The low byte of second XOR seed feeds the even-position key and the next byte feeds the
        // odd one, each minus shift and wrapped into 0..255. For example, 10 minus a shift of 30
        // gives -20, which becomes 236.
        val mixed = second xor seed
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        // After each character is decoded, its key is rotated right by three bits within a byte
        // and XORed with the decoded character. Key 1, for instance, rotates to 32 before the XOR,
        // so every output character depends on the ones before it at the same parity.
        for (index in chars.indices) {
          if (index % 2 == 0) {
            chars[index] = (chars[index].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[index].code) and 0xff
          }
          else {
            chars[index] = (chars[index].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[index].code) and 0xff
          }
        }
        // The result is interned and cached, so later calls for this slot skip decoding and return
        // the same instance.
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }
  }
}
