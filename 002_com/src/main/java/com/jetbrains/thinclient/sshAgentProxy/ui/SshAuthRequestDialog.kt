/*
 * Builds the prompt shown when a process asks for SSH authentication, where the user picks between
 * forwarding the local agent and naming a key file, and picks an access type. The init block
 * builds a Kotlin UI DSL panel bound to fields of AuthDialogState and wraps it in a BorderLayout
 * panel. Below it sits a collapsible read-only text area with the requester's process tree or
 * command line, and OK and Cancel actions are added. Bound values reach the state only when
 * applyChangesToState runs the panel's apply, while a background coroutine keeps the key path
 * field in step through authDialogState.keyPathSynchronization. Every visible text is a bundle
 * message whose key comes from the companion's cached decodeString routine.
 */
package com.jetbrains.thinclient.sshAgentProxy.ui

import com.intellij.icons.AllIcons
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.observable.properties.AtomicProperty
import com.intellij.openapi.ui.DialogBuilder
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.ScrollPaneFactory
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.IntelliJSpacingConfiguration
import com.intellij.ui.dsl.builder.RightGap
import com.intellij.ui.dsl.builder.SpacingConfiguration
import com.intellij.ui.dsl.builder.TopGap
import com.intellij.ui.dsl.builder.bindItem
import com.intellij.ui.dsl.builder.bindText
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.dsl.builder.selected
import com.intellij.ui.dsl.builder.toMutableProperty
import com.intellij.ui.dsl.builder.toNullableProperty
import com.jetbrains.codeWithMe.model.SshRequesterProcessInfo
import com.jetbrains.thinclient.PlatformFrontendSplitBundle
import com.jetbrains.thinclient.sshAgentProxy.ForwardingType
import com.jetbrains.thinclient.sshAgentProxy.ProvideAccessType
import com.jetbrains.thinclient.sshAgentProxy.state.AuthDialogState
import java.awt.BorderLayout
import java.awt.Dimension
import java.nio.file.Path
import javax.swing.JPanel
import javax.swing.JTextArea
import javax.swing.ScrollPaneConstants
import javax.swing.SwingUtilities
import kotlin.io.path.exists
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/****************************************
 * SSH Authentication Dialog Components *
 ****************************************/

internal class SshAuthRequestDialog(
  private val coroutineScope: CoroutineScope,
  private val authDialogState: AuthDialogState,
  requesterProcess: SshRequesterProcessInfo
) : DialogBuilder() {
  /**
   * Observable flag shared by the toggle link and the scroll pane. It drives both the link's
   * wording and whether the process text is shown, and it starts false so the text area is hidden
   * when the dialog opens.
   */
  private val commandLineVisible: AtomicProperty<Boolean> = AtomicProperty(false)
  /**
   * Kept apart from the outer JPanel so that applyChangesToState can reach the DSL bindings; it is
   * assigned once in init.
   */
  private val dialogPanel: DialogPanel

  /**
   * Copies the current component values into authDialogState through the DSL bindings: forwarding
   * type, key path and access type. Until this is called, edits live only in the Swing components.
   */
  fun applyChangesToState() {
    dialogPanel.apply()
  }

  /**
   * The panel must exist before it is handed to setCenterPanel. The destructured pair gives the
   * wrapper as dialog content and the inner DialogPanel for later apply calls.
   */
  init {
    val (panel, dialogPanel) = createAuthRequestPanel(authDialogState, requesterProcess)
    this.dialogPanel = dialogPanel

    setCenterPanel(panel)
    // Cancel and OK labels and the title are bundle messages looked up with keys produced by
    // decryptString.
    addCancelAction().setText(PlatformFrontendSplitBundle.message(
      decryptString(-1375317510 - -13061, -1375317510 - -(-30749).toChar().code, 17473302262555L.toInt())))
    addOkAction().setText(PlatformFrontendSplitBundle.message(
      decryptString(-1375317510 - -13054, -1375317510 - -19054, 17473302262555L.toInt())))
    setTitle(PlatformFrontendSplitBundle.message(
      decryptString(-1375317510 - -13055, -1375317510 - -19431, 17473302262555L.toInt())))
  }

  /**
   * Returns the outer wrapper first and the bindable DSL panel second; callers rely on that order.
   */
  @Suppress("DialogTitleCapitalization")
  private fun createAuthRequestPanel(authDialogState: AuthDialogState, requesterProcess: SshRequesterProcessInfo): Pair<JPanel, DialogPanel> {
    val dialogPanel = panel {
      row {
        label(PlatformFrontendSplitBundle.message(
          decryptString(-916834650 - -(-31177).toChar().code, 916834650 - 18942, 124443299236661L.toInt())))
      }

      // The nested panel uses a spacing configuration with no vertical component gap, so the PID
      // and executable rows sit close together as a compact caption block.
      panel {
        customizeSpacingConfiguration(authRequestSpacingConfiguration()) {
          row {
            comment(PlatformFrontendSplitBundle.message(
              decryptString(329247840 - 15750, -329247840 - -2050, 24154566842670L.toInt()))).gap(RightGap.SMALL)
            label(requesterProcess.pid.toString())
          }
          row {
            comment(PlatformFrontendSplitBundle.message(
              decryptString(934922310 - (-23138).toChar().code, 934922310 - (-23621).toChar().code,
                            101261509055835L.toInt()))).gap(RightGap.SMALL)
            label(requesterProcess.executable.toString())
          }
        }
      }

      // Each radio button in this group carries a ForwardingType value. The group is bound to the
      // state only after both rows exist, further down.
      val forwardByDefaultButton = buttonsGroup("") {
        row {
          radioButton(PlatformFrontendSplitBundle.message(
            decryptString(229896780 + 5109, 229896780 + 22030, 43898630828464L.toInt())),
                      ForwardingType.LocalAgent).gap(RightGap.SMALL)
          icon(AllIcons.General.ContextHelp).applyToComponent {
            toolTipText = PlatformFrontendSplitBundle.message(
              decryptString(-1438362180 - -(-3683).toChar().code, 1438231110 + (-9993).toChar().code,
                            135924268314791L.toInt()))
          }
        }

        row {
          val forwardSpecificKey = radioButton(PlatformFrontendSplitBundle.message(
            decryptString(-1893306150 - -(-5330).toChar().code, 1893306150 - (-7595).toChar().code,
                          65676238171125L.toInt())),
                                               ForwardingType.SpecifiedKey).gap(RightGap.SMALL)

          // Typing in the key field selects the specified-key radio, so the user need not click it
          // first. Apply-time validation is skipped unless that radio is selected, so a stale path
          // cannot block choosing the local agent.
          val keyPath = textFieldWithBrowseButton(PlatformFrontendSplitBundle.message(
            decryptString(-1893306150 - -(-5329).toChar().code, -1893306150 - -(-19830).toChar().code,
                          65676238171125L.toInt())))
            .align(AlignX.FILL)
            .onChanged { forwardSpecificKey.selected(true) }
            .validationOnApply {
              // Only a specified key needs a path to check
              if (!forwardSpecificKey.component.isSelected) null
              else validateKeyPathInput(it.text, authDialogState.connectionParams.autodetectedKeyPath)
            }
            .bindText(authDialogState.connectionParams::keyPath)

          // Runs for as long as the dialog's coroutine scope lives. A blank field is reported as
          // null, each synced path overwrites the field text (which also selects the specified-key
          // radio through onChanged), and illegal states are logged as errors rather than thrown.
          coroutineScope.launch(Dispatchers.IO) {
            authDialogState.keyPathSynchronization.collectSyncedKeyPaths(
              getCurrentKeyPath = {
                keyPath.component.textField.text.ifBlank { null }
              },
              updateKey = { syncedKeyPath ->
                keyPath.component.textField.text = syncedKeyPath
              },
              onIllegalState = { error ->
                logger<SshAuthRequestDialog>().error(error)
              }
            )
          }
        }
      }

      // Binding after the rows are built maps the selected radio to
      // connectionParams.forwardingType, and initially selects the radio matching the stored
      // value.
      forwardByDefaultButton.bind(authDialogState.connectionParams::forwardingType.toMutableProperty(), ForwardingType::class.java)

      row(PlatformFrontendSplitBundle.message(
        decryptString(117569790 - 8760, 117569790 - 5064, 61757217186092L.toInt()))) {
        // Offers every ProvideAccessType entry in declaration order and binds the choice to
        // authDialogState.accessType through a nullable property.
        comboBox(ProvideAccessType.entries)
          .align(AlignX.FILL)
          .bindItem(authDialogState::accessType.toNullableProperty())
      }.topGap(TopGap.SMALL)

      row {
        // Clicking flips commandLineVisible. The afterChange listener recomputes the link text, so
        // the label always matches the current visibility state.
        link(getLinkText()) {
          commandLineVisible.set(!commandLineVisible.get())
        }.applyToComponent {
          commandLineVisible.afterChange { text = getLinkText() }
        }
      }
    }

    // The DSL panel and the process text scroll pane are placed with BorderLayout constraint
    // strings obtained from decryptString.
    val jPanel = JPanel(BorderLayout())

    jPanel.add(dialogPanel, decryptString(-1826067240 - -(-29778).toChar().code, -1826067240 - -24506,
                                          83246882164583L.toInt()))
    // Prefers the process tree over the full command line. When a tree is present, the text is not
    // wrapped and horizontal scrolling is allowed instead; for a bare command line, words wrap and
    // no horizontal bar appears. The area shows five rows and cannot be edited.
    val textArea = JTextArea(requesterProcess.processTree ?: requesterProcess.fullCommandLine).apply {
      lineWrap = requesterProcess.processTree == null
      wrapStyleWord = requesterProcess.processTree == null
      rows = 5
      isEditable = false
    }
    val scrollPane = ScrollPaneFactory.createScrollPane(textArea, true).apply {
      // Picks up the flag's value at creation, because the listener below ignores changes made
      // before the window is showing.
      isVisible = commandLineVisible.get()

      // Acts only once the scroll pane sits in a showing window. It toggles the pane, revalidates
      // both pane and window, then sets the window height to its preferred height while keeping
      // the width, so the dialog grows or shrinks with the text area.
      commandLineVisible.afterChange { value ->
        SwingUtilities.windowForComponent(this)?.let { window ->
          if (!window.isShowing) {
            return@let
          }
          isVisible = value
          revalidate()
          window.revalidate()
          window.setSize(window.width, window.preferredSize.height)
        }
      }

      horizontalScrollBarPolicy =
        if (requesterProcess.processTree == null) ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER
        else ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED

      verticalScrollBarPolicy = ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED
    }
    jPanel.add(scrollPane, decryptString(-1826067240 - -(-29776).toChar().code, 1826067240 - 25361,
                                         83246882164583L.toInt()))

    // Keeps the wrapper at least 450 wide, so the process text has room before wrapping or
    // scrolling.
    jPanel.minimumSize = Dimension(450, -1)

    return jPanel to dialogPanel
  }

  /**
   * Returns null when the input is acceptable and a ValidationInfo otherwise. A non-empty string
   * passes only if that path exists on disk. For example, "/tmp/missing" with no such file fails;
   * an empty string fails when the auto-detected path is null or does not exist.
   */
  private fun validateKeyPathInput(pathString: String, autoDetectedKeyPath: String?): ValidationInfo? {
    // An empty field falls back to the auto-detected key when that one exists
    if (pathString.isEmpty() && autoDetectedKeyPath != null && Path.of(autoDetectedKeyPath).exists()) {
      return null
    }
    return if (pathString.isNotEmpty() && Path.of(pathString).exists()) {
      null
    }
    else ValidationInfo(PlatformFrontendSplitBundle.message(
      decryptString(334097430 - (-8336).toChar().code, -334097430 - -(-19360).toChar().code,
                    31056574479178L.toInt())))
  }

  /**
   * Chooses between two bundle messages by the current flag value. It is called once when the link
   * is created and again after every toggle.
   */
  private fun getLinkText(): String {
    return if (commandLineVisible.get()) {
      PlatformFrontendSplitBundle.message(
        decryptString(-1332981900 - -(-8360).toChar().code, 1332850830 + (-8013).toChar().code,
                      133836808837387L.toInt()))
    }
    else {
      PlatformFrontendSplitBundle.message(
        decryptString(-1332981900 - -(-8359).toChar().code, 1332981900 - (-16093).toChar().code,
                      133836808837387L.toInt()))
    }
  }

  /**
   * Keeps the IntelliJ default spacing except for the vertical gap between components, which
   * becomes zero; it is used only for the PID and executable block.
   */
  private fun authRequestSpacingConfiguration(): SpacingConfiguration {
    return object : IntelliJSpacingConfiguration() {
      override val verticalComponentGap: Int = 0
    }
  }

  /**
   * Holds the encoded text table and its lazily filled cache. Both are shared by every dialog
   * instance and indexed from 0 to 34.
   */
  companion object {
    private val encryptedStrings: Array<String?>
    private val decryptedStrings: Array<String?>

    // Builds the table of encoded strings from two packed chunk sequences
    init {
      // Fills at most 35 slots. The loop walks a packed sequence in chunks, starting at -1 because
      // the position is incremented before each substring is taken.
      val strings = arrayOfNulls<String>(35)
      var count = 0
      var data = ""
      var dataLength = data.length
      var chunkLength = 14
      var position = -1
      var key = 62
      var secondPart = false
      while (true) {
        position++
        val chars = data.substring(position, position + chunkLength).toCharArray()
        var index = 0
        do {
          // Each character is XORed with the sequence key combined with a seven-value mask that
          // cycles by index within the chunk.
          val mask = when (index % 7) {
            0 -> 102
            1 -> 125
            2 -> 86
            3 -> 59
            4 -> 117
            5 -> 96
            else -> 44
          }
          chars[index] = (chars[index].code xor (key xor mask)).toChar()
          index++
        } while (index < chars.size)
        // Stores the decoded chunk, then skips past it. The character just after a chunk gives the
        // length of the next chunk, if any remains.
        strings[count++] = String(chars).intern()
        position += chunkLength
        if (position < dataLength) {
          chunkLength = data[position].code
          continue
        }
        // When the first sequence is exhausted, the state resets for a second sequence with its
        // own key and starting chunk length. Running out of the second sequence ends the loop.
        if (secondPart) {
          break
        }
        data = ""
        dataLength = data.length
        chunkLength = 57
        position = -1
        key = 63
        secondPart = true
      }
      encryptedStrings = strings
      decryptedStrings = arrayOfNulls(35)
    }

    // Decodes and caches the table entry selected by the given keys
    private fun decryptString(id: Int, keySeed: Int, salt: Int): String {
      // Only the low 16 bits of id XOR salt XOR a fixed mask are used as the slot index. Any
      // mismatch between id and salt lands on a different slot or out of range.
      val index = (id xor salt xor 0xfffff7e7.toInt()) and 0xffff
      // Each slot is decoded on first request and the interned result is reused after that, so
      // repeated message lookups skip the arithmetic.
      if (decryptedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        // The low byte of the entry's first character selects a shift value from a fixed 256-way
        // table.
        val shift = when (chars[0].code and 0xff) {
          0 -> 33
          1 -> 41
          2 -> 49
          3 -> 168
          4 -> 104
          5 -> 198
          6 -> 54
          7 -> 9
          8 -> 95
          9 -> 126
          10 -> 21
          11 -> 132
          12 -> 63
          13 -> 18
          14 -> 23
          15 -> 206
          16 -> 117
          17 -> 146
          18 -> 19
          19 -> 92
          20 -> 111
          21 -> 105
          22 -> 207
          23 -> 101
          24 -> 244
          25 -> 143
          26 -> 187
          27 -> 243
          28 -> 25
          29 -> 81
          30 -> 163
          31 -> 139
          32 -> 8
          33 -> 115
          34 -> 156
          35 -> 195
          36 -> 67
          37 -> 225
          38 -> 228
          39 -> 42
          40 -> 171
          41 -> 7
          42 -> 255
          43 -> 80
          44 -> 227
          45 -> 100
          46 -> 229
          47 -> 102
          48 -> 167
          49 -> 242
          50 -> 218
          51 -> 103
          52 -> 133
          53 -> 253
          54 -> 130
          55 -> 145
          56 -> 158
          57 -> 144
          58 -> 29
          59 -> 213
          60 -> 194
          61 -> 84
          62 -> 5
          63 -> 159
          64 -> 116
          65 -> 15
          66 -> 231
          67 -> 0
          68 -> 151
          69 -> 201
          70 -> 183
          71 -> 65
          72 -> 220
          73 -> 150
          74 -> 47
          75 -> 32
          76 -> 254
          77 -> 230
          78 -> 26
          79 -> 74
          80 -> 66
          81 -> 59
          82 -> 69
          83 -> 185
          84 -> 121
          85 -> 24
          86 -> 4
          87 -> 1
          88 -> 36
          89 -> 129
          90 -> 118
          91 -> 64
          92 -> 215
          93 -> 236
          94 -> 55
          95 -> 123
          96 -> 217
          97 -> 72
          98 -> 196
          99 -> 62
          100 -> 221
          101 -> 96
          102 -> 88
          103 -> 44
          104 -> 200
          105 -> 148
          106 -> 209
          107 -> 114
          108 -> 20
          109 -> 99
          110 -> 172
          111 -> 107
          112 -> 112
          113 -> 178
          114 -> 166
          115 -> 211
          116 -> 34
          117 -> 135
          118 -> 251
          119 -> 226
          120 -> 223
          121 -> 136
          122 -> 182
          123 -> 248
          124 -> 179
          125 -> 97
          126 -> 27
          127 -> 56
          128 -> 202
          129 -> 147
          130 -> 212
          131 -> 214
          132 -> 149
          133 -> 14
          134 -> 155
          135 -> 234
          136 -> 76
          137 -> 205
          138 -> 219
          139 -> 113
          140 -> 37
          141 -> 208
          142 -> 125
          143 -> 51
          144 -> 39
          145 -> 173
          146 -> 238
          147 -> 77
          148 -> 241
          149 -> 40
          150 -> 16
          151 -> 138
          152 -> 169
          153 -> 70
          154 -> 82
          155 -> 94
          156 -> 61
          157 -> 162
          158 -> 235
          159 -> 190
          160 -> 141
          161 -> 157
          162 -> 93
          163 -> 124
          164 -> 152
          165 -> 85
          166 -> 192
          167 -> 43
          168 -> 75
          169 -> 184
          170 -> 134
          171 -> 176
          172 -> 160
          173 -> 86
          174 -> 233
          175 -> 250
          176 -> 108
          177 -> 140
          178 -> 45
          179 -> 50
          180 -> 246
          181 -> 249
          182 -> 83
          183 -> 174
          184 -> 52
          185 -> 10
          186 -> 210
          187 -> 177
          188 -> 127
          189 -> 170
          190 -> 48
          191 -> 203
          192 -> 188
          193 -> 164
          194 -> 6
          195 -> 22
          196 -> 79
          197 -> 204
          198 -> 98
          199 -> 30
          200 -> 38
          201 -> 137
          202 -> 239
          203 -> 247
          204 -> 222
          205 -> 245
          206 -> 181
          207 -> 216
          208 -> 199
          209 -> 35
          210 -> 193
          211 -> 175
          212 -> 91
          213 -> 240
          214 -> 189
          215 -> 60
          216 -> 89
          217 -> 128
          218 -> 11
          219 -> 131
          220 -> 28
          221 -> 197
          222 -> 165
          223 -> 119
          224 -> 53
          225 -> 46
          226 -> 109
          227 -> 106
          228 -> 71
          229 -> 191
          230 -> 153
          231 -> 2
          232 -> 3
          233 -> 17
          234 -> 232
          235 -> 224
          236 -> 87
          237 -> 90
          238 -> 154
          239 -> 252
          240 -> 120
          241 -> 31
          242 -> 122
          243 -> 13
          244 -> 237
          245 -> 57
          246 -> 12
          247 -> 73
          248 -> 180
          249 -> 186
          250 -> 142
          251 -> 161
          252 -> 78
          253 -> 58
          254 -> 68
          else -> 110
        }
        // keySeed XOR salt supplies two starting keys: the even-position key from its lowest byte
        // and the odd-position key from its second byte. Each is reduced by the shift and wrapped
        // into 0..255. For example, a byte of 10 with a shift of 33 gives -23, which becomes 233.
        val combined = keySeed xor salt
        var evenKey = (combined and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((combined and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions use separate running keys. After each character, its key is
        // rotated right by three bits within eight bits and XORed with the decoded character. Each
        // key therefore depends on every earlier character of the same parity, so decoding must
        // run from the start in order.
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        decryptedStrings[index] = String(chars).intern()
      }
      return decryptedStrings[index]!!
    }
  }
}
