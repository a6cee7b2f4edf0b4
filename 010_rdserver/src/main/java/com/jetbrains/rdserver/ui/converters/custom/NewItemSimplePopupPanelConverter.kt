/*
 * Converts a Swing new-item popup panel into a backend UI model control. It walks the panel's
 * Swing tree depth-first, converts each component to its model and flattens their descendants,
 * then picks the first text box and the first tree grid from that list. Enter in the text box and
 * a double-click on the grid both fire the panel's apply action, and the up and down keys in the
 * text box move the grid selection with wraparound. When there is no usable list, it returns the
 * text box alone, or a label whose message key comes from the companion's lazily decoded string
 * table.
 */
package com.jetbrains.rdserver.ui.converters.custom

import com.intellij.ide.ui.newItemPopup.NewItemSimplePopupPanel
import com.intellij.openapi.actionSystem.CommonShortcuts
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeScrollSettings
import com.jetbrains.ide.model.uiautomation.BeTextBox
import com.jetbrains.ide.model.uiautomation.BeTreeGrid
import com.jetbrains.ide.model.uiautomation.BeTreeGridLine
import com.jetbrains.ide.model.uiautomation.ValidationStyle
import com.jetbrains.rd.platform.util.TreeTraverse
import com.jetbrains.rd.ui.bedsl.dsl.label
import com.jetbrains.rd.ui.bedsl.dsl.verticalGrid
import com.jetbrains.rd.ui.bedsl.extensions.descendants
import com.jetbrains.rd.ui.bedsl.extensions.descendantsOfType
import com.jetbrains.rd.ui.bedsl.withCustomShortcut
import com.jetbrains.rd.ui.bedsl.withDoubleClick
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.SplitBackendBundle
import com.jetbrains.rdserver.ui.converters.RdConverter
import com.jetbrains.rdserver.ui.converters.TrackOptions
import com.jetbrains.rdserver.ui.converters.toBeModel
import javax.swing.JComponent

class NewItemSimplePopupPanelConverter : RdConverter<NewItemSimplePopupPanel> {
    override fun convert(
        component: NewItemSimplePopupPanel,
        trackOptions: TrackOptions,
        lifetime: Lifetime
    ): BeControl {
        // Only JComponent children are followed, so other AWT children are skipped. The result is
        // collected into a list once so both type filters below scan the same converted models.
        val descendantsSequence = TreeTraverse
            .descendantsDfs(component as JComponent) { it.components.filterIsInstance<JComponent>().asSequence() }
            .map { it.toBeModel(trackOptions, lifetime).descendants() }.flatten().toList()

        // setup text box inner border style
        val textBox = descendantsSequence.filterIsInstance<BeTextBox>().firstOrNull()
        textBox?.validationStyle?.set(ValidationStyle.InnerBorder)

        val treeGrid = descendantsSequence.filterIsInstance<BeTreeGrid>().firstOrNull()

        // The wrapper is null exactly when no text box was found. The Enter handler passes null to
        // the panel's apply action consumer.
        val textBoxBehaviorWrapper = textBox?.withCustomShortcut(lifetime, CommonShortcuts.ENTER, true) {
            component.applyAction.consume(null)
        }

        // A grid whose fake root has zero or one child is treated as no list. For example, with a
        // single item only the text box (Enter-enabled) is shown, and with no text box either a
        // label is returned.
        if (treeGrid == null || treeGrid.fakeRoot.children.isEmpty() || treeGrid.fakeRoot.children.size == 1) {
            return textBoxBehaviorWrapper ?: label(SplitBackendBundle.message(
                decrypt(-2121236880 - -19025, -2121236880 - -18883, 101608162528293L.toInt())))
        }

        // A multi-item grid without a text box is returned as is, without autoscroll or the
        // double-click handler.
        if (textBoxBehaviorWrapper == null) {
            return treeGrid
        }

        // tune treegrid scroll to selection
        treeGrid.configuration.autoScroll.set(BeScrollSettings.AUTOSCROLL_TO_SELECTION)

        // The grid lines are captured into a list now, so the key handlers below navigate only the
        // lines present at conversion time.
        val descendantsOfType = treeGrid.descendantsOfType(BeTreeGridLine::class.java).toList()

        // Up-arrow handling: it finds the first selected line and does nothing if none is
        // selected, then deselects it and selects the previous one, wrapping from the top to the
        // bottom. With 3 lines, index 0 goes to 2 and index 2 goes to 1. Any other selected lines
        // are left untouched.
        val textBoxWithMoveUp = textBoxBehaviorWrapper.withCustomShortcut(lifetime, CommonShortcuts.getMoveUp(), true) {
            var selectedId = descendantsOfType.indexOfFirst { it.isSelected.value }
            if (selectedId < 0) return@withCustomShortcut
            descendantsOfType[selectedId].isSelected.value = false
            selectedId = if (selectedId == 0) {
                descendantsOfType.lastIndex
            } else {
                selectedId.dec()
            }
            descendantsOfType[selectedId].isSelected.value = true
        }

        // Down-arrow handling mirrors the move-up handler and wraps from the bottom to the top.
        // With 3 lines, index 2 goes to 0 and index 0 goes to 1. It is layered on the move-up
        // wrapper so the final control carries Enter, up and down.
        val textBoxWithMoveUpAndDown = textBoxWithMoveUp.withCustomShortcut(lifetime, CommonShortcuts.getMoveDown(), true) {
            var selectedId = descendantsOfType.indexOfFirst { it.isSelected.value }
            if (selectedId < 0) return@withCustomShortcut
            descendantsOfType[selectedId].isSelected.value = false
            selectedId = if (selectedId == descendantsOfType.lastIndex) {
                0
            } else {
                selectedId.inc()
            }
            descendantsOfType[selectedId].isSelected.value = true
        }

        val listBehaviorWrapper = treeGrid.withDoubleClick(lifetime) {
            component.applyAction.consume(null)
        }

        // The text box row sits above the list row, and the outermost wrappers are used so all
        // shortcuts and the double-click stay attached.
        return verticalGrid {
            row { textBoxWithMoveUpAndDown }
            row { listBehaviorWrapper }
        }
    }

    companion object {
        /**
         * Holds the 11 partly decoded entries produced by the init block, indexed by slot.
         */
        private val encodedStrings: Array<String?>
        /**
         * Cache of fully decoded strings with the same 11 slots. Each slot is filled on first use
         * by decrypt.
         */
        private val decodedStrings: Array<String?>

        // Unpacks the string table, which is stored as length-prefixed chunks in two parts.
        init {
            val strings = arrayOfNulls<String>(11)
            var count = 0
            var data = ""
            // The first chunk's length is fixed here. After that, each chunk's length is read from
            // the character that follows the previous chunk.
            var chunkLength = 9
            var key = 29
            var lastPart = false
            var position = -1
            while (true) {
                position++
                val chars = data.substring(position, position + chunkLength).toCharArray()
                for (index in chars.indices) {
                    // Each character is XORed with the part's key combined with a mask that cycles
                    // every 7 positions within the chunk.
                    chars[index] = (chars[index].code xor (key xor chunkMask(index % 7))).toChar()
                }
                strings[count++] = String(chars).intern()
                position += chunkLength
                if (position < data.length) {
                    chunkLength = data[position].code
                    continue
                }
                // When the first part's data runs out, the loop restarts on the second part with
                // its own key and first chunk length. Running out a second time ends the loop.
                if (lastPart) break
                data = ""
                chunkLength = 2
                key = 28
                position = -1
                lastPart = true
            }
            encodedStrings = strings
            decodedStrings = arrayOfNulls(11)
        }

        /**
         * Only indices 0 through 6 are passed in (index % 7), so the else branch serves index 6.
         */
        private fun chunkMask(index: Int): Int = when (index) {
            0 -> 9
            1 -> 8
            2 -> 19
            3 -> 121
            4 -> 9
            5 -> 2
            else -> 75
        }

        // Decodes the string in the given slot once and caches the result.
        private fun decrypt(index: Int, seed: Int, salt: Int): String {
            // The slot is the low 16 bits of index XOR salt XOR a fixed constant. It must land in
            // 0..10 or the array access throws.
            val slot = (index xor salt xor 0xffffc4e0.toInt()) and 0xffff
            decodedStrings[slot]?.let { return it }
            // The non-null assertion relies on the init block having filled this slot.
            val chars = encodedStrings[slot]!!.toCharArray()
            // The first character's low byte, passed through the substitution table, gives a shift
            // that is subtracted from both keys.
            val shift = substitution(chars[0].code and 0xff)
            val mixed = seed xor salt
            // The even-position key comes from the low byte of seed XOR salt, and the odd-position
            // key from its second byte. Each has the shift subtracted and is wrapped back into
            // 0..255 when negative.
            var evenKey = (mixed and 0xff) - shift
            if (evenKey < 0) evenKey += 256
            var oddKey = ((mixed and 0xffff) ushr 8) - shift
            if (oddKey < 0) oddKey += 256
            for (i in chars.indices) {
                if (i % 2 == 0) {
                    chars[i] = (chars[i].code xor evenKey).toChar()
                    // The key is rotated right by 3 within 8 bits and XORed with the character
                    // just decoded, so each output character feeds the next key of the same
                    // parity. For example, a key of 1 gives 0 OR 32 = 32 before the XOR.
                    evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
                } else {
                    chars[i] = (chars[i].code xor oddKey).toChar()
                    // The odd-position key evolves the same way, independently of the even one.
                    oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
                }
            }
            // The result is interned and stored, so later calls for the same slot return the
            // cached string immediately.
            decodedStrings[slot] = String(chars).intern()
            return decodedStrings[slot]!!
        }

        /**
         * Input is always masked to 0..255 by the caller, so the else branch serves the value 255.
         */
        private fun substitution(value: Int): Int = when (value) {
            0 -> 174
            1 -> 10
            2 -> 173
            3 -> 241
            4 -> 124
            5 -> 35
            6 -> 166
            7 -> 118
            8 -> 189
            9 -> 104
            10 -> 126
            11 -> 40
            12 -> 210
            13 -> 100
            14 -> 49
            15 -> 156
            16 -> 227
            17 -> 66
            18 -> 155
            19 -> 229
            20 -> 119
            21 -> 238
            22 -> 91
            23 -> 251
            24 -> 186
            25 -> 4
            26 -> 27
            27 -> 185
            28 -> 138
            29 -> 167
            30 -> 181
            31 -> 53
            32 -> 221
            33 -> 233
            34 -> 78
            35 -> 31
            36 -> 112
            37 -> 252
            38 -> 143
            39 -> 8
            40 -> 135
            41 -> 57
            42 -> 228
            43 -> 95
            44 -> 103
            45 -> 132
            46 -> 59
            47 -> 123
            48 -> 148
            49 -> 230
            50 -> 89
            51 -> 121
            52 -> 79
            53 -> 136
            54 -> 176
            55 -> 239
            56 -> 38
            57 -> 25
            58 -> 194
            59 -> 130
            60 -> 248
            61 -> 159
            62 -> 9
            63 -> 144
            64 -> 253
            65 -> 235
            66 -> 16
            67 -> 162
            68 -> 209
            69 -> 94
            70 -> 109
            71 -> 120
            72 -> 198
            73 -> 179
            74 -> 169
            75 -> 150
            76 -> 139
            77 -> 98
            78 -> 223
            79 -> 215
            80 -> 188
            81 -> 93
            82 -> 196
            83 -> 182
            84 -> 163
            85 -> 7
            86 -> 202
            87 -> 74
            88 -> 131
            89 -> 85
            90 -> 2
            91 -> 250
            92 -> 12
            93 -> 201
            94 -> 56
            95 -> 237
            96 -> 164
            97 -> 20
            98 -> 151
            99 -> 5
            100 -> 50
            101 -> 96
            102 -> 43
            103 -> 172
            104 -> 133
            105 -> 242
            106 -> 222
            107 -> 161
            108 -> 240
            109 -> 62
            110 -> 63
            111 -> 1
            112 -> 184
            113 -> 42
            114 -> 47
            115 -> 183
            116 -> 116
            117 -> 15
            118 -> 145
            119 -> 113
            120 -> 51
            121 -> 88
            122 -> 30
            123 -> 192
            124 -> 77
            125 -> 200
            126 -> 115
            127 -> 61
            128 -> 107
            129 -> 69
            130 -> 83
            131 -> 154
            132 -> 212
            133 -> 246
            134 -> 34
            135 -> 249
            136 -> 153
            137 -> 29
            138 -> 197
            139 -> 37
            140 -> 216
            141 -> 18
            142 -> 117
            143 -> 247
            144 -> 70
            145 -> 36
            146 -> 140
            147 -> 26
            148 -> 158
            149 -> 180
            150 -> 214
            151 -> 220
            152 -> 102
            153 -> 21
            154 -> 19
            155 -> 152
            156 -> 65
            157 -> 234
            158 -> 17
            159 -> 149
            160 -> 87
            161 -> 46
            162 -> 245
            163 -> 67
            164 -> 142
            165 -> 44
            166 -> 219
            167 -> 106
            168 -> 207
            169 -> 58
            170 -> 99
            171 -> 213
            172 -> 11
            173 -> 231
            174 -> 52
            175 -> 175
            176 -> 86
            177 -> 147
            178 -> 203
            179 -> 127
            180 -> 236
            181 -> 6
            182 -> 68
            183 -> 23
            184 -> 41
            185 -> 193
            186 -> 129
            187 -> 190
            188 -> 0
            189 -> 254
            190 -> 22
            191 -> 160
            192 -> 157
            193 -> 199
            194 -> 134
            195 -> 71
            196 -> 39
            197 -> 75
            198 -> 45
            199 -> 48
            200 -> 24
            201 -> 204
            202 -> 170
            203 -> 28
            204 -> 14
            205 -> 125
            206 -> 97
            207 -> 232
            208 -> 178
            209 -> 3
            210 -> 191
            211 -> 81
            212 -> 33
            213 -> 226
            214 -> 177
            215 -> 255
            216 -> 141
            217 -> 90
            218 -> 105
            219 -> 168
            220 -> 111
            221 -> 110
            222 -> 92
            223 -> 76
            224 -> 122
            225 -> 80
            226 -> 211
            227 -> 218
            228 -> 84
            229 -> 108
            230 -> 137
            231 -> 195
            232 -> 73
            233 -> 101
            234 -> 217
            235 -> 243
            236 -> 205
            237 -> 206
            238 -> 13
            239 -> 187
            240 -> 55
            241 -> 165
            242 -> 208
            243 -> 128
            244 -> 114
            245 -> 224
            246 -> 72
            247 -> 32
            248 -> 171
            249 -> 60
            250 -> 64
            251 -> 82
            252 -> 225
            253 -> 244
            254 -> 146
            else -> 54
        }
    }
}
