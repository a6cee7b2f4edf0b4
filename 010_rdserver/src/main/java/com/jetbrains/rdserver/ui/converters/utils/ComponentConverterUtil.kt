/*
 * Maps a Swing JComponent's visibility, enabled and focus state, tooltip, border, insets and size
 * constraints onto a BeControl model, and sets text on BeAbstractText models with mnemonics
 * removed. Callers build a BeControl and chain the withBorder, withMargin and withSizeConstraints
 * extensions; each returns either the same control or the result of the bedsl helper, so the chain
 * can go in any order. The object also sends synthetic left-clicks through IdeEventQueue and tests
 * whether a component sits in a modal or settings-host window. Some string literals come from
 * decryptString, which reads a table filled in init and caches each result in decryptedStrings.
 */
package com.jetbrains.rdserver.ui.converters.utils

import com.intellij.codeInsight.codeVision.ui.popup.layouter.center
import com.intellij.ide.IdeEventQueue
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.editor.impl.EditorComponentImpl
import com.intellij.ui.ClickListener.SyntheticClickEvent
import com.intellij.ui.border.IdeaTitledBorder
import com.intellij.ui.border.NamedBorder
import com.intellij.util.ui.JBInsets
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.UIUtil
import com.jetbrains.ide.model.uiautomation.BeAbstractText
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.ide.model.uiautomation.BeMargin
import com.jetbrains.ide.model.uiautomation.BeRichText
import com.jetbrains.ide.model.uiautomation.BeTitledBorder
import com.jetbrains.ide.model.uiautomation.ControlVisibility
import com.jetbrains.rd.ui.bedsl.dsl.util.BeMarginsBuilder
import com.jetbrains.rd.ui.bedsl.dsl.withBorder
import com.jetbrains.rd.ui.bedsl.dsl.withMargin
import com.jetbrains.rd.ui.bedsl.dsl.withMaxSize
import com.jetbrains.rd.ui.bedsl.dsl.withMinSize
import com.jetbrains.rd.ui.bedsl.dsl.withPreferredSize
import com.jetbrains.rd.ui.bedsl.util.BeUtil
import com.jetbrains.rdserver.options.BackendRemoteSettingsHost
import com.jetbrains.rdserver.toRichText
import com.jetbrains.rdserver.ui.converters.BeConversionContext
import java.awt.Color
import java.awt.Component
import java.awt.Dialog
import java.awt.Dimension
import java.awt.Insets
import java.awt.Point
import java.awt.Rectangle
import java.awt.Window
import java.awt.event.InputEvent
import java.awt.event.MouseEvent
import javax.swing.JComponent
import javax.swing.JTree
import javax.swing.RootPaneContainer
import javax.swing.SwingUtilities
import javax.swing.plaf.UIResource
import kotlin.text.startsWith
import org.jetbrains.annotations.Nls

internal object ComponentConverterUtil {
  /**
   * Copies the four basic properties once, at call time. Later changes to the component are not
   * reflected unless this is called again.
   */
  fun BeControl.initDefaultProperties(component: JComponent, invisibleState: ControlVisibility = ControlVisibility.Hidden) {
    visible.set(component.getControlVisibility(invisibleState))
    enabled.set(component.isEnabled)
    focusable.set(component.isFocusable)

    tooltip.set(component.toolTipText)
  }

  /**
   * A hidden component maps to the caller's chosen state, Hidden by default, so a caller can ask
   * for a different non-visible state instead.
   */
  fun Component.getControlVisibility(invisibleState: ControlVisibility = ControlVisibility.Hidden): ControlVisibility =
    if (!isVisible) invisibleState else ControlVisibility.Visible

  fun Insets.isEmpty(): Boolean = left == 0 && top == 0 && right == 0 && bottom == 0

  /**
   * Returns the same control for all-zero insets, so no empty margin wrapper is added.
   */
  fun BeControl.withMargin(insets: Insets): BeControl {
    if (insets.isEmpty()) return this
    // JBInsets values go through BeUtil.descale, while plain Insets are used as they are. For
    // example, plain Insets(4, 8, 4, 8) become left 8, top 4, right 8, bottom 4 with no scaling.
    val beMargin = if (insets is JBInsets) {
        BeMarginsBuilder.margin(left = BeUtil.descale(insets.left),
                                top = BeUtil.descale(insets.top),
                                right = BeUtil.descale(insets.right),
                                bottom = BeUtil.descale(insets.bottom))
      }
      else BeMarginsBuilder.margin(left = insets.left, top = insets.top, right = insets.right, bottom = insets.bottom)
    return this.withMargin(beMargin)
  }

  /**
   * Unlike withMargin, no descaling is applied here. The argument order is (left, top, right,
   * bottom), while AWT Insets lists top first.
   */
  fun Insets.toBeMargin(): BeMargin =
    BeMarginsBuilder.margin(left, top, right, bottom)

  fun String.toBeLabel(): BeLabel = BeLabel(false).apply {
    text.set(this@toBeLabel)
  }

  // doNotConvert* returns true if a particular property for particular conversionContext of component should not be converted.

  private fun doNotConvertBorder(component: Component, conversionContext: BeConversionContext): Boolean {
    // Toolbars and editor components keep their own borders; none are mapped.
    if (component is ActionToolbar) return true
    if (component is EditorComponentImpl) return true
    // A JTree skips its border only inside a scroll pane; in any other context it falls through to
    // the border mapping.
    if (component is JTree) return conversionContext == BeConversionContext.SCROLL_PANE
    if (!component.isVisible && conversionContext == BeConversionContext.TREE_GRID) return true
    return false
  }

  /**
   * A titled border becomes a BeTitledBorder. Status bar widget borders are dropped. Any other
   * border is turned into a margin from its insets for this component.
   */
  fun BeControl.withBorder(component: JComponent, conversionContext: BeConversionContext): BeControl {
    if (doNotConvertBorder(component, conversionContext)) return this

    // A component without a border returns the control unchanged.
    val border = component.border ?: return this
    // The thickness comes from the left inside inset only, and the text margin comes from the
    // outside insets without descaling.
    if (border is IdeaTitledBorder) {
      return this.withBorder(
        BeTitledBorder(title = border.title,
                       borderThickness = border.insideInsets.left,
                       textMargin = border.outsideInsets.toBeMargin()))
    }
    else if (border is NamedBorder &&
             (border.name == JBUI.CurrentTheme.StatusBar.Widget.borderName() ||
              border.name == JBUI.CurrentTheme.StatusBar.Widget.iconBorderName())) {
      return this
    }
    return this.withMargin(border.getBorderInsets(component))
  }

  /**
   * Only popups and tree grids carry size constraints over; all other contexts ignore them.
   */
  private fun shouldConvertSizeConstraints(context: BeConversionContext) = when (context) {
      BeConversionContext.POPUP -> true
      BeConversionContext.TREE_GRID -> true
      else -> false
    }

  /**
   * Each of preferred, maximum and minimum size is applied only when it was set explicitly and
   * both dimensions are positive. For example, an explicit preferred size of 0x20 is skipped,
   * while 120x20 becomes withPreferredSize(120, 20).
   */
  fun BeControl.withSizeConstraints(component: JComponent, conversionContext: BeConversionContext): BeControl {
    fun Dimension.isNotEmpty(): Boolean = width > 0 && height > 0

    if (!shouldConvertSizeConstraints(conversionContext)) {
      return this
    }

    return this
      .let {
        if (component.isPreferredSizeSet && component.preferredSize.isNotEmpty()) {
          it.withPreferredSize(component.preferredSize.width, component.preferredSize.height)
        }
        else it
      }
      .let {
        if (component.isMaximumSizeSet && component.maximumSize.isNotEmpty()) {
          it.withMaxSize(component.maximumSize.width, component.maximumSize.height)
        }
        else it
      }
      .let {
        if (component.isMinimumSizeSet && component.minimumSize.isNotEmpty()) {
          it.withMinSize(component.minimumSize.width, component.minimumSize.height)
        }
        else it
      }
  }

  internal fun BeAbstractText.setTextFrom(
      @Nls text: String?,
      currentForeground: Color? = null,
      mnemonicIndex: Int = -1
  ) {
    // processMnemonic runs for every text type, so shortcutIndex is updated even for types that
    // are neither rich text nor label.
    val outputText = processMnemonic(text, mnemonicIndex)
    when (this) {
      // Do not set foreground if it doesn't belong to component
      is BeRichText -> this.text.set(outputText.toRichText(getCustomForeground(currentForeground)))
      is BeLabel -> {
        this.text.set(outputText)
      }
      else -> Unit
    }
  }

  /**
   * A null text becomes an empty string. A negative mnemonicIndex asks UIUtil to find the index in
   * the text itself.
   */
  private fun BeAbstractText.processMnemonic(text: String?, mnemonicIndex: Int): String {
    val outputText = text.orEmpty()
    // Text that starts with this prefix, in any letter case, is returned untouched and
    // shortcutIndex is not changed.
    if (outputText.startsWith(decryptString(231563349, 231559994, 108387563128201L.toInt()), ignoreCase = true)) {
      return outputText
    }
    else {
      // For example, with mnemonicIndex -1 and a text in which UIUtil finds no mnemonic, index is
      // -1: the text stays unchanged and shortcutIndex is set to -1.
      val index = if (mnemonicIndex < 0) UIUtil.getDisplayMnemonicIndex(outputText) else mnemonicIndex
      val displayText = if (index >= 0) UIUtil.removeMnemonic(outputText) else outputText
      shortcutIndex.set(index)
      return displayText
    }
  }

  internal fun getCustomForeground(color: Color?): Color? {
    return if (color is UIResource) null else color
  }

  /**
   * Prefers a non-empty controlId, then dataId's string form, and otherwise returns an empty
   * string, so callers always get a non-null value.
   */
  internal val BeControl.controlOrDataId: String
    get() {
      val controlId = controlId.value
      if (controlId.isNotEmpty()) return controlId
      val dataId = dataId.valueOrNull
      if (dataId != null) return dataId.toString()
      return ""
    }

  /**
   * Emulates mouse left-click.
   */
  internal fun JComponent.sendSyntheticClick(clickCount: Int, bounds: Rectangle?) {
    // With no bounds, the click lands at (0, 0) in component coordinates.
    val point = bounds?.center ?: Point()
    // The event carries the left button both as its modifier mask and as its button, with popup
    // trigger off, so it is handled as a plain left click.
    val syntheticClickEvent = SyntheticClickEvent(
      this,
      System.currentTimeMillis(),
      InputEvent.BUTTON1_DOWN_MASK,
      point.x,
      point.y,
      clickCount,
      false,
      MouseEvent.BUTTON1
    )
    // Dispatched right away on the calling thread through IdeEventQueue instead of being posted to
    // the queue.
    IdeEventQueue.getInstance().dispatchEvent(syntheticClickEvent)
  }

  /**
   * Component is in modal-like context if its window or one of the window's owners is a modal dialog,
   * or the window's root pane carries one of the settings client properties.
   */
  internal fun isComponentInModalWindowLikeContext(component: Component?): Boolean {
    // A null component, or one not yet placed in any window, is never in a modal context.
    if (component == null) return false
    val window = SwingUtilities.getWindowAncestor(component) ?: return false
    if (isWindowOrItsAncestorModal(window)) return true
    // Only the Boolean value true counts for the settings-host key.
    if ((window as? RootPaneContainer)?.rootPane?.getClientProperty(BackendRemoteSettingsHost.SETTINGS_HOST_WINDOW_KEY) == true) return true
    // For this key any non-null value counts, whatever its type.
    if ((window as? RootPaneContainer)?.rootPane?.getClientProperty(decryptString(-507625712, -507620680, 36662348454606L.toInt())) != null) return true
    return false
  }

  /**
   * Walks up the owner chain recursively until it finds a modal Dialog or reaches a window with no
   * owner.
   */
  internal fun isWindowOrItsAncestorModal(window: Window): Boolean {
    if (window is Dialog && window.isModal) return true
    return window.owner?.let { isWindowOrItsAncestorModal(it) } ?: false
  }

  // Strings of this class are kept encrypted: the table below is unpacked once, entries are decrypted on first use
  private val encryptedStrings: Array<String?>
  /**
   * Both arrays have 20 slots. A slot in decryptedStrings stays null until decryptString first
   * fills it for that slot.
   */
  private val decryptedStrings: Array<String?>

  /**
   * Reads the data in two passes, each with its own seed and first chunk length. Within a pass,
   * each chunk's chars are XORed with seed xor chunkKey(index % 7) and stored in turn, and the
   * char that follows a chunk gives the next chunk's length.
   */
  init {
    val table = arrayOfNulls<String>(20)
    var count = 0
    var data = ""
    var dataLength = data.length
    var chunkLength = 6
    var position = -1
    var seed = 49
    var firstPart = true
    while (true) {
      position++
      val chars = data.substring(position, position + chunkLength).toCharArray()
      var index = 0
      do {
        chars[index] = (chars[index].code xor (seed xor chunkKey(index % 7))).toChar()
        index++
      } while (index < chars.size)
      table[count++] = String(chars).intern()
      position += chunkLength
      if (position < dataLength) {
        chunkLength = data[position].code
        continue
      }
      // The pass ends when position reaches the end of data. The loop stops after the second pass.
      if (!firstPart) break
      firstPart = false
      data = ""
      dataLength = data.length
      chunkLength = 33
      position = -1
      seed = 43
    }
    encryptedStrings = table
    decryptedStrings = arrayOfNulls(20)
  }

  /**
   * The key cycles over seven values, since the caller passes index % 7.
   */
  private fun chunkKey(position: Int): Int = when (position) {
    0 -> 99
    1 -> 127
    2 -> 117
    3 -> 13
    4 -> 34
    5 -> 9
    else -> 36
  }

  /**
   * The slot comes from the low 16 bits of index xor key xor a fixed mask, and it must fall within
   * the 20-slot table. Results are cached, so each slot is transformed only once.
   */
  private fun decryptString(index: Int, mix: Int, key: Int): String {
    val slot = (index xor key xor 0xffffa5cc.toInt()) and 0xffff
    if (decryptedStrings[slot] == null) {
      val chars = encryptedStrings[slot]!!.toCharArray()
      // The low byte of the first stored char picks the offset that is taken from both starting
      // keys.
      val offset = keyOffset(chars[0].code and 0xff)
      val combined = mix xor key
      // Even chars start from the low byte of mix xor key and odd chars from the next byte, each
      // minus the offset and wrapped into 0..255. For example, a low byte of 10 with an offset of
      // 30 gives -20, then 236.
      var evenKey = (combined and 0xff) - offset
      if (evenKey < 0) evenKey += 256
      var oddKey = ((combined and 0xffff) ushr 8) - offset
      if (oddKey < 0) oddKey += 256
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          // The even key turns into an 8-bit right rotation by 3, XORed with the char just
          // produced. Each output char therefore depends on the earlier chars of the same parity.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      // Interning means repeated calls return the same String instance.
      decryptedStrings[slot] = String(chars).intern()
    }
    return decryptedStrings[slot]!!
  }

  /**
   * Maps a byte value to an offset. Any value outside 0..254, including 255, gives 241.
   */
  private fun keyOffset(value: Int): Int = when (value) {
    0 -> 122; 1 -> 208; 2 -> 67; 3 -> 218; 4 -> 115; 5 -> 119; 6 -> 9; 7 -> 253
    8 -> 78; 9 -> 123; 10 -> 246; 11 -> 92; 12 -> 245; 13 -> 249; 14 -> 74; 15 -> 98
    16 -> 187; 17 -> 160; 18 -> 1; 19 -> 64; 20 -> 193; 21 -> 164; 22 -> 20; 23 -> 51
    24 -> 171; 25 -> 96; 26 -> 127; 27 -> 143; 28 -> 0; 29 -> 79; 30 -> 254; 31 -> 107
    32 -> 140; 33 -> 21; 34 -> 213; 35 -> 105; 36 -> 23; 37 -> 90; 38 -> 202; 39 -> 29
    40 -> 149; 41 -> 224; 42 -> 211; 43 -> 137; 44 -> 183; 45 -> 120; 46 -> 214; 47 -> 25
    48 -> 194; 49 -> 196; 50 -> 220; 51 -> 117; 52 -> 14; 53 -> 102; 54 -> 174; 55 -> 32
    56 -> 189; 57 -> 226; 58 -> 136; 59 -> 204; 60 -> 2; 61 -> 152; 62 -> 154; 63 -> 175
    64 -> 95; 65 -> 146; 66 -> 4; 67 -> 181; 68 -> 128; 69 -> 155; 70 -> 91; 71 -> 118
    72 -> 43; 73 -> 10; 74 -> 219; 75 -> 168; 76 -> 33; 77 -> 166; 78 -> 12; 79 -> 53
    80 -> 56; 81 -> 69; 82 -> 186; 83 -> 177; 84 -> 222; 85 -> 192; 86 -> 163; 87 -> 130
    88 -> 35; 89 -> 83; 90 -> 173; 91 -> 59; 92 -> 116; 93 -> 101; 94 -> 235; 95 -> 86
    96 -> 125; 97 -> 40; 98 -> 179; 99 -> 203; 100 -> 75; 101 -> 60; 102 -> 216; 103 -> 47
    104 -> 131; 105 -> 84; 106 -> 191; 107 -> 139; 108 -> 197; 109 -> 41; 110 -> 223; 111 -> 221
    112 -> 111; 113 -> 236; 114 -> 165; 115 -> 27; 116 -> 217; 117 -> 230; 118 -> 44; 119 -> 207
    120 -> 65; 121 -> 201; 122 -> 240; 123 -> 126; 124 -> 70; 125 -> 110; 126 -> 228; 127 -> 37
    128 -> 225; 129 -> 8; 130 -> 39; 131 -> 68; 132 -> 19; 133 -> 153; 134 -> 227; 135 -> 178
    136 -> 5; 137 -> 112; 138 -> 176; 139 -> 76; 140 -> 141; 141 -> 157; 142 -> 199; 143 -> 144
    144 -> 77; 145 -> 198; 146 -> 88; 147 -> 132; 148 -> 50; 149 -> 247; 150 -> 185; 151 -> 238
    152 -> 97; 153 -> 138; 154 -> 42; 155 -> 237; 156 -> 145; 157 -> 158; 158 -> 229; 159 -> 93
    160 -> 209; 161 -> 94; 162 -> 161; 163 -> 36; 164 -> 89; 165 -> 188; 166 -> 100; 167 -> 72
    168 -> 6; 169 -> 85; 170 -> 103; 171 -> 142; 172 -> 54; 173 -> 109; 174 -> 184; 175 -> 252
    176 -> 55; 177 -> 148; 178 -> 34; 179 -> 26; 180 -> 121; 181 -> 24; 182 -> 113; 183 -> 17
    184 -> 244; 185 -> 129; 186 -> 7; 187 -> 212; 188 -> 135; 189 -> 82; 190 -> 48; 191 -> 242
    192 -> 150; 193 -> 215; 194 -> 3; 195 -> 210; 196 -> 231; 197 -> 15; 198 -> 156; 199 -> 63
    200 -> 31; 201 -> 234; 202 -> 13; 203 -> 108; 204 -> 61; 205 -> 239; 206 -> 206; 207 -> 49
    208 -> 205; 209 -> 38; 210 -> 190; 211 -> 16; 212 -> 30; 213 -> 124; 214 -> 248; 215 -> 200
    216 -> 170; 217 -> 133; 218 -> 159; 219 -> 162; 220 -> 169; 221 -> 71; 222 -> 182; 223 -> 87
    224 -> 80; 225 -> 73; 226 -> 46; 227 -> 167; 228 -> 151; 229 -> 106; 230 -> 52; 231 -> 58
    232 -> 99; 233 -> 11; 234 -> 22; 235 -> 81; 236 -> 172; 237 -> 18; 238 -> 195; 239 -> 232
    240 -> 134; 241 -> 28; 242 -> 57; 243 -> 114; 244 -> 45; 245 -> 104; 246 -> 180; 247 -> 255
    248 -> 250; 249 -> 62; 250 -> 147; 251 -> 233; 252 -> 66; 253 -> 243; 254 -> 251
    else -> 241
  }
}
