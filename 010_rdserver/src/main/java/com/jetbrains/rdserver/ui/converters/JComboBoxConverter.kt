/*
 * Converts a Swing JComboBox into a remote UI model. Editable boxes become a BeEditorComboBox
 * around the converted editor component, and other boxes become a BeComboBox of items drawn by the
 * box's own renderer. A selection made on the model side is written back to the Swing component
 * between the beforeModelChange and afterModelChange hooks. For a non-editable box, a
 * ListDataListener tied to the lifetime keeps the model's items in line with the Swing list model.
 * Property names and validation values come from a string table in the companion, which is decoded
 * per slot on first use and then cached.
 */
package com.jetbrains.rdserver.ui.converters

import com.jetbrains.ide.model.uiautomation.BeComboBox
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeEditorComboBox
import com.jetbrains.ide.model.uiautomation.BeEmptyBorder
import com.jetbrains.ide.model.uiautomation.ValidationResult
import com.jetbrains.ide.model.uiautomation.ValidationStates
import com.jetbrains.ide.model.uiautomation.ValidationStyle
import com.jetbrains.rd.ui.bedsl.dsl.combobox
import com.jetbrains.rd.ui.bedsl.dsl.withBorder
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.ui.converters.utils.ComponentPropertiesTrackerUtil

import javax.swing.JComboBox
import javax.swing.JList
import javax.swing.ListCellRenderer
import javax.swing.event.ListDataEvent
import javax.swing.event.ListDataListener

class JComboBoxConverter<T> : RdConverter<JComboBox<T>> {
  override fun convert(component: JComboBox<T>, trackOptions: TrackOptions, lifetime: Lifetime): BeControl {
    // Editability is read once here, so if isEditable changes later the already built model keeps
    // its original type.
    val res = if (!component.isEditable) getNonEditable(component, lifetime, trackOptions)
    else getEditable(component, lifetime, trackOptions)
    res.enabled.set(component.isEnabled)
    ComponentPropertiesTrackerUtil.trackComponentDefaultProperties(component, trackOptions, res, lifetime)
    // A value equal to the first decoded string gives an error, a value equal to the second gives
    // a warning, and null gives passed; any other value leaves the current validation result
    // unchanged because the when has no else branch.
    val validation: ((Any?) -> Unit) = { validationOutline ->
      when (validationOutline) {
        decryptString(1818596250 + 12372, -1818596250 - 5715, 53190693611155L.toInt()) -> res.validationResult.set(ValidationResult(ValidationStates.validationError))
        decryptString(1818596250 + 12359, 1818596250 + 8431, 53190693611155L.toInt()) -> res.validationResult.set(ValidationResult(ValidationStates.validationWarning))
        null -> res.validationResult.set(ValidationResult(ValidationStates.validationPassed))
      }
    }
    ComponentPropertiesTrackerUtil.trackComponentNamedProperty(component, decryptString(1120779570 + 16041, 1120779570 - 1351, 83984911294114L.toInt()), trackOptions, lifetime, validation)
    // Only a Boolean true takes the bordered path; if the property is missing or holds any other
    // value, the control is returned without the border.
    if (component.getClientProperty(decryptString(1120779570 + 16042, 1120779570 - 6792, 83984911294114L.toInt())) == true) {
      return res.withBorder(BeEmptyBorder())
    }
    return res
  }

  private fun getEditable(component: JComboBox<T>, lifetime: Lifetime, trackOptions: TrackOptions): BeEditorComboBox {
    // Each item is drawn into a throwaway JList as neither selected nor focused, then converted
    // with a TrackOptions built on the same session with false as its second argument; a null from
    // the renderer throws at the !! below.
    val items = convertItems(component) { o: T, i: Int ->
      val renderer: ListCellRenderer<in T> = component.renderer
      val renderComp = renderer.getListCellRendererComponent(JList<T>(), o, i, false, false)
      renderComp!!.toBeModel(TrackOptions(trackOptions.session, false), lifetime)
    }
    val editor = component.editor
    // The editor component is converted with the caller's full trackOptions, unlike the item
    // snapshots above.
    val editorComponent = editor.editorComponent.toBeModel(trackOptions, lifetime)
    val res = BeEditorComboBox(editorComponent)
    res.values.addAll(items)
    res.validationStyle.set(ValidationStyle.Border)
    // The items stay a snapshot here because no list listener is added; only later selectedIndex
    // changes on the model are written back, and modelChangeTrack is not checked.
    res.selectedIndex.change.advise(lifetime) { selected ->
      trackOptions.beforeModelChange?.invoke()
      component.selectedIndex = selected
      trackOptions.afterModelChange?.invoke()
    }
    return res
  }

  private fun getNonEditable(component: JComboBox<T>, lifetime: Lifetime, trackOptions: TrackOptions): BeComboBox {
    fun convertNonEditableItems(): List<BeControl> = convertItems(component) { o: T, i: Int ->
      val renderer: ListCellRenderer<in T> = component.renderer
      val renderComp = renderer.getListCellRendererComponent(JList<T>(), o, i, false, false)
      renderComp!!.toBeModel(TrackOptions(trackOptions.session, false), lifetime)
    }

    val items = convertNonEditableItems()
    // Selected item, else the first one, else an empty rendering of the combo box
    val defaultItem: BeControl = items.getOrNull(component.selectedIndex) ?: items.firstOrNull() ?: run {
      val renderer: ListCellRenderer<in T> = component.renderer
      // This fallback draws a null value at index 0 and converts it with the full trackOptions.
      // For example, with no selection (index -1) getOrNull misses and the first item is used;
      // with an empty model this rendering is used.
      val renderComp = renderer.getListCellRendererComponent(JList<T>(), null, 0, false, false)
      renderComp.toBeModel(trackOptions, lifetime)
    }
    val res = combobox(lifetime, items, defaultItem, "", { selectedValue: BeControl ->
      if (!trackOptions.modelChangeTrack) return@combobox
      trackOptions.beforeModelChange?.invoke()
      // The write goes to the provider's JComboBox if there is one; if the provider is absent,
      // returns null or returns a different type, the original component is used.
      val comboBox = trackOptions.modelChangeComponentProvider?.invoke() as? JComboBox<*> ?: component
      // The index is looked up in the items list built when the control was created, not in
      // res.values.
      comboBox.selectedIndex = items.indexOf(selectedValue)
      trackOptions.afterModelChange?.invoke()
    }) { it }

    // The Swing-to-model sync is registered only when component change tracking is enabled.
    if (trackOptions.componentChangeTrack) {
      val dataListener = object : ListDataListener {
        override fun intervalAdded(e: ListDataEvent) {
          if (e.type != ListDataEvent.INTERVAL_ADDED) return
          // The whole model is rendered again, because it already holds the new rows, and only
          // indices index0..index1 are inserted. For example, with [a, b] and c inserted at 1, the
          // event covers 1..1, newElements is [a, c, b] and c goes in at 1.
          val newElements = convertNonEditableItems()
          (e.index0..e.index1).forEach { idx -> res.values.add(idx, newElements[idx]) }
        }

        override fun intervalRemoved(e: ListDataEvent) {
          if (e.type != ListDataEvent.INTERVAL_REMOVED) return

          // Later entries shift down after each removal, so the removal stays at index0. For
          // example, removing rows 2..4 removes at 2 three times.
          repeat(e.index1 - e.index0 + 1) { res.values.removeAt(e.index0) }
        }

        override fun contentsChanged(e: ListDataEvent) {
          // A contents change rebuilds the whole item list. The finally block makes sure
          // afterModelChange still runs if the rebuild throws.
          trackOptions.beforeModelChange?.invoke()
          try {
            res.values.clear()
            res.values.addAll(convertNonEditableItems())
            // After the rebuild, the model's selection is moved to the Swing selection only if the
            // two differ.
            val beSelectedIndex = res.selectedIndex.value
            val comSelectedIndex = component.selectedIndex
            if (beSelectedIndex != comSelectedIndex) {
              res.selectedIndex.set(comSelectedIndex)
            }
          }
          finally {
            trackOptions.afterModelChange?.invoke()
          }
        }
      }
      // The listener is added only if the lifetime is still alive, and it is removed when the
      // lifetime ends.
      lifetime.bracketIfAlive({ component.model.addListDataListener(dataListener) }, { component.model.removeListDataListener(dataListener) })
    }
    return res
  }

  /**
   * Items are converted in model order, and each item is passed with its index; an empty model
   * gives an empty list.
   */
  private fun <R> convertItems(component: JComboBox<T>, itemConverter: (T, Int) -> R) = buildList<R> {
    (0 until component.model.size).map { add(itemConverter(component.model.getElementAt(it), it)) }
  }

  private companion object {
    /**
     * These are the raw table entries after the init pass, one per slot.
     */
    private val encryptedStrings: Array<String?>
    /**
     * This cache has the same 11 slots and is filled lazily by decryptString.
     */
    private val decryptedStrings: Array<String?>

    // Splits the packed string table into its entries and removes the per-character mask
    init {
      // Each pass reads a segment whose length comes from a prefix character, unmasks it, interns
      // it and stores it in the next slot. A twelfth segment would overflow this array.
      val result = arrayOfNulls<String>(11)
      var count = 0
      var blob = ""
      var blobLength = "".length
      var segmentLength = '\t'.code
      var pos = -1
      var mask = 30
      var secondBlob = false
      while (true) {
        pos++
        val chars = blob.substring(pos, pos + segmentLength).toCharArray()
        var i = 0
        do {
          // The salt repeats every 7 characters, so the effective mask at position i is mask xor
          // salt[i % 7].
          val salt = when (i % 7) {
            0 -> 45
            1 -> 96
            2 -> 66
            3 -> 106
            4 -> 70
            5 -> 84
            else -> 122
          }
          chars[i] = (chars[i].code xor (mask xor salt)).toChar()
          i++
        } while (i < chars.size)
        result[count++] = String(chars).intern()
        pos += segmentLength
        // The character just after a segment gives the length of the next segment; reaching the
        // end of the blob ends that pass.
        if (pos < blobLength) {
          segmentLength = blob[pos].code
          continue
        }
        // There are exactly two passes: the second starts with a length of 2 and mask 122, and the
        // loop stops after it.
        if (secondBlob) break
        blob = ""
        blobLength = "".length
        segmentLength = 2
        pos = -1
        mask = 122
        secondBlob = true
      }
      encryptedStrings = result
      decryptedStrings = arrayOfNulls(11)
    }

    // Decodes an entry of the string table on first use and caches it
    private fun decryptString(id: Int, key: Int, seed: Int): String {
      // The slot must fall in 0..10; any other value throws when the arrays are indexed.
      val slot = (id xor seed xor 0x257a) and 0xffff
      if (decryptedStrings[slot] == null) {
        val chars = encryptedStrings[slot]!!.toCharArray()
        // The low byte of the entry's first character selects a shift from a 256-entry table, and
        // 255 falls to the else branch.
        val shift = when (chars[0].code and 0xff) {
          0 -> 156
          1 -> 59
          2 -> 172
          3 -> 146
          4 -> 37
          5 -> 101
          6 -> 201
          7 -> 158
          8 -> 39
          9 -> 0
          10 -> 169
          11 -> 237
          12 -> 43
          13 -> 219
          14 -> 216
          15 -> 57
          16 -> 12
          17 -> 176
          18 -> 67
          19 -> 112
          20 -> 148
          21 -> 184
          22 -> 221
          23 -> 14
          24 -> 133
          25 -> 238
          26 -> 98
          27 -> 188
          28 -> 215
          29 -> 151
          30 -> 214
          31 -> 165
          32 -> 252
          33 -> 66
          34 -> 17
          35 -> 85
          36 -> 200
          37 -> 233
          38 -> 26
          39 -> 27
          40 -> 127
          41 -> 121
          42 -> 89
          43 -> 166
          44 -> 7
          45 -> 223
          46 -> 241
          47 -> 181
          48 -> 83
          49 -> 168
          50 -> 103
          51 -> 178
          52 -> 19
          53 -> 164
          54 -> 193
          55 -> 144
          56 -> 69
          57 -> 132
          58 -> 150
          59 -> 198
          60 -> 32
          61 -> 54
          62 -> 183
          63 -> 58
          64 -> 102
          65 -> 124
          66 -> 255
          67 -> 250
          68 -> 117
          69 -> 87
          70 -> 162
          71 -> 228
          72 -> 94
          73 -> 38
          74 -> 173
          75 -> 100
          76 -> 6
          77 -> 194
          78 -> 41
          79 -> 90
          80 -> 1
          81 -> 174
          82 -> 182
          83 -> 191
          84 -> 64
          85 -> 171
          86 -> 131
          87 -> 141
          88 -> 180
          89 -> 75
          90 -> 129
          91 -> 147
          92 -> 97
          93 -> 46
          94 -> 55
          95 -> 28
          96 -> 139
          97 -> 157
          98 -> 104
          99 -> 63
          100 -> 247
          101 -> 73
          102 -> 79
          103 -> 49
          104 -> 113
          105 -> 254
          106 -> 70
          107 -> 107
          108 -> 136
          109 -> 225
          110 -> 208
          111 -> 47
          112 -> 160
          113 -> 152
          114 -> 243
          115 -> 88
          116 -> 76
          117 -> 84
          118 -> 167
          119 -> 22
          120 -> 93
          121 -> 177
          122 -> 206
          123 -> 52
          124 -> 138
          125 -> 34
          126 -> 16
          127 -> 9
          128 -> 44
          129 -> 126
          130 -> 61
          131 -> 109
          132 -> 11
          133 -> 2
          134 -> 142
          135 -> 15
          136 -> 123
          137 -> 95
          138 -> 161
          139 -> 213
          140 -> 62
          141 -> 50
          142 -> 186
          143 -> 231
          144 -> 245
          145 -> 110
          146 -> 218
          147 -> 18
          148 -> 203
          149 -> 60
          150 -> 240
          151 -> 207
          152 -> 128
          153 -> 134
          154 -> 209
          155 -> 210
          156 -> 92
          157 -> 226
          158 -> 227
          159 -> 108
          160 -> 105
          161 -> 196
          162 -> 111
          163 -> 205
          164 -> 99
          165 -> 212
          166 -> 149
          167 -> 145
          168 -> 140
          169 -> 24
          170 -> 80
          171 -> 13
          172 -> 222
          173 -> 106
          174 -> 192
          175 -> 249
          176 -> 125
          177 -> 72
          178 -> 130
          179 -> 246
          180 -> 116
          181 -> 78
          182 -> 235
          183 -> 21
          184 -> 202
          185 -> 195
          186 -> 187
          187 -> 199
          188 -> 91
          189 -> 179
          190 -> 122
          191 -> 175
          192 -> 120
          193 -> 20
          194 -> 153
          195 -> 5
          196 -> 236
          197 -> 154
          198 -> 137
          199 -> 232
          200 -> 4
          201 -> 239
          202 -> 119
          203 -> 197
          204 -> 230
          205 -> 29
          206 -> 25
          207 -> 81
          208 -> 51
          209 -> 48
          210 -> 30
          211 -> 68
          212 -> 23
          213 -> 71
          214 -> 189
          215 -> 56
          216 -> 224
          217 -> 248
          218 -> 155
          219 -> 77
          220 -> 135
          221 -> 10
          222 -> 45
          223 -> 251
          224 -> 53
          225 -> 42
          226 -> 244
          227 -> 242
          228 -> 36
          229 -> 253
          230 -> 204
          231 -> 114
          232 -> 163
          233 -> 220
          234 -> 159
          235 -> 143
          236 -> 65
          237 -> 217
          238 -> 74
          239 -> 118
          240 -> 185
          241 -> 35
          242 -> 229
          243 -> 40
          244 -> 8
          245 -> 33
          246 -> 96
          247 -> 190
          248 -> 115
          249 -> 211
          250 -> 234
          251 -> 82
          252 -> 86
          253 -> 31
          254 -> 170
          else -> 3
        }
        val mixed = key xor seed
        // Each key byte has the shift subtracted and is wrapped into 0..255. For example, a low
        // byte of 10 with a shift of 37 gives -27, then 229.
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions use separate running keys. After each character, its key is
        // rotated right by 3 bits within a byte and XORed with the decoded character. For example,
        // 229 rotates to 188.
        for (pos in chars.indices) {
          if (pos % 2 == 0) {
            chars[pos] = (chars[pos].code xor evenKey).toChar()
            // The and 0xff keeps the key in 0..255 even when the decoded character code is above
            // 255.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[pos].code) and 0xff
          }
          else {
            chars[pos] = (chars[pos].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[pos].code) and 0xff
          }
        }
        // The decoded string is interned and cached, so later calls for the same slot return it
        // without decoding again.
        decryptedStrings[slot] = String(chars).intern()
      }
      return decryptedStrings[slot]!!
    }
  }
}
