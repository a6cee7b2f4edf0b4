/*
 * Chooses how each tool window is extracted for a client session on the backend.
 * getBackendToolWindowMode tries sources in order: a per-id override parsed from a registry
 * string, the mode from findViewModelExtractor, the first matching ToolWindowExtractorEP,
 * PER_CLIENT for a ViewModelToolWindowFactory, and finally getDefaultMode, which branches on the
 * id and the session role. Every id, registry key and bundle key compared here is produced at run
 * time by decodeString from encodedStrings, with results cached in decodedStrings.
 */
package com.jetbrains.rdserver.toolWindow

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.registry.Registry
import com.intellij.ui.viewModel.extraction.ToolWindowExtractorEP
import com.intellij.ui.viewModel.extraction.ToolWindowExtractorMode
import com.intellij.ui.viewModel.extraction.ToolWindowExtractorMode.FALLBACK
import com.intellij.ui.viewModel.extraction.ToolWindowExtractorMode.MIRROR
import com.intellij.ui.viewModel.extraction.ToolWindowExtractorMode.PER_CLIENT
import com.intellij.ui.viewModel.extraction.ToolWindowExtractorMode.PROJECTOR_INSTANCING
import com.intellij.ui.viewModel.extraction.ToolWindowExtractorMode.PROJECTOR_STEALING
import com.intellij.ui.viewModel.extraction.ToolWindowExtractorMode.UNSUPPORTED
import com.intellij.ui.viewModel.extraction.ViewModelToolWindowFactory
import com.intellij.util.PlatformUtils
import com.jetbrains.rdserver.SplitBackendBundle
import com.jetbrains.rdserver.debugger.BackendDebuggerHost

object BackendToolWindowModeProvider {

  // Encoded string table, filled when the object is initialized.
  private val encodedStrings: Array<String?> = decodeStringTable()

  // Decoded strings, cached on first use.
  private val decodedStrings = arrayOfNulls<String>(25)

  /**
   * A null id returns DISABLE at once. Each later source in the elvis chain runs only when every
   * earlier one yields null, so a registry override wins even over a registered extractor. The
   * controller check applies to a mode from any source, so a forced mode whose isUnsupported is
   * true also becomes DISABLE for a controller.
   */
  fun getBackendToolWindowMode(id: String?, session: ClientProjectSession): ToolWindowExtractorMode {
    if (id == null) {
      return ToolWindowExtractorMode.DISABLE
    }

    // Check forced mode first.
    val mode = getForcedMode(id)
               ?: findViewModelExtractor(id, session)?.mode
               ?: ToolWindowExtractorEP.EP_NAME.findFirstSafe { it.id == id }?.mode
               ?: if (findToolWindowFactory(id) is ViewModelToolWindowFactory) {
                 ToolWindowExtractorMode.PER_CLIENT
               } else getDefaultMode(id, session)

    // A controller gets DISABLE instead of an unsupported mode.
    if (session.isController && mode.isUnsupported) return ToolWindowExtractorMode.DISABLE

    return mode
  }


  /**
   * The first six ids are matched whatever the session role. For a controller, four ids get
   * specific modes, some gated by registry flags or the debugger choice, and all others get
   * PROJECTOR_STEALING. A non-controller gets MIRROR or PER_CLIENT for four ids and UNSUPPORTED
   * otherwise.
   */
  private fun getDefaultMode(id: String, session: ClientProjectSession): ToolWindowExtractorMode {
    // Every decodeString call in this method shares this mask. The first argument picks the table
    // entry and the second seeds the character keys, so all three values must change together. A
    // negative literal passed through toChar().code becomes its unsigned 16-bit value, for example
    // (-1).toChar().code is 65535.
    val mask = 89222029574249L.toInt()
    return when (id) {
      decodeString(-1621073760 - -(-7898).toChar().code, -1621073760 - -(-8507).toChar().code, mask) -> ToolWindowExtractorMode.MIRROR
      decodeString(-1621073760 - -(-7899).toChar().code, -1621073760 - -(-4051).toChar().code, mask) -> ToolWindowExtractorMode.MIRROR
      decodeString(-1621073760 - -(-7900).toChar().code, -1620942690 + -(-6606).toChar().code, mask) -> ToolWindowExtractorMode.MIRROR
      decodeString(-1621073760 - -(-7901).toChar().code, -1620942690 + -(-4184).toChar().code, mask) -> ToolWindowExtractorMode.MIRROR
      decodeString(-1621073760 - -(-7902).toChar().code, -1621073760 - -(-7173).toChar().code, mask) -> ToolWindowExtractorMode.FALLBACK

      decodeString(-1621073760 - -(-7903).toChar().code, 1621073760 - (-5545).toChar().code, mask) -> ToolWindowExtractorMode.DISABLE

      else -> when (session.appSession.isController) {
        true -> when {
          id == decodeString(-1621073760 - -(-7904).toChar().code, -1621073760 - -(-2696).toChar().code, mask) ->
            if (Registry.`is`(decodeString(-1621073760 - -(-7889).toChar().code, -1621073760 - -(-1430).toChar().code, mask))) PROJECTOR_INSTANCING else PER_CLIENT
          // When the registry flag is set, this case fails and the id falls through to the
          // remaining cases.
          id == decodeString(-1621073760 - -(-7890).toChar().code, 1621073760 - (-21392).toChar().code, mask) &&
          !Registry.`is`(decodeString(-1621073760 - -(-7891).toChar().code, -1621073760 - -(-11900).toChar().code, mask)) -> MIRROR
          // When the Lux debugger is used for this application session, the id falls through to
          // the remaining cases.
          id == decodeString(-1621073760 - -(-7892).toChar().code, 1621073760 - (-14396).toChar().code, mask) &&
          !BackendDebuggerHost.useLuxDebugger(session.appSession) -> FALLBACK
          id == decodeString(-1621073760 - -(-7893).toChar().code, -1620942690 + -(-5405).toChar().code, mask) ->
            if (Registry.`is`(decodeString(-1621073760 - -(-7894).toChar().code, 1620942690 + (-5327).toChar().code, mask))) PROJECTOR_INSTANCING else FALLBACK
          else -> PROJECTOR_STEALING
        }
        else -> when {
          // Without the registry flag, this id falls through and ends as UNSUPPORTED unless it
          // equals a later id.
          id == decodeString(-1621073760 - -(-7895).toChar().code, 1621073760 - (-1885).toChar().code, mask) &&
          Registry.`is`(decodeString(-1621073760 - -(-7896).toChar().code, -1621073760 - -(-17035).toChar().code, mask)) -> MIRROR
          id == decodeString(-1621073760 - -(-7881).toChar().code, 1621073760 - (-14505).toChar().code, mask) -> MIRROR
          id == decodeString(-1621073760 - -(-7882).toChar().code, -1621073760 - -(-9612).toChar().code, mask) -> PER_CLIENT
          id == decodeString(-1621073760 - -(-7883).toChar().code, -1621073760 - -(-18317).toChar().code, mask) -> PER_CLIENT
          else -> UNSUPPORTED
        }
      }
    }
  }

  /**
   * Returns true only when id exactly equals one of two decoded entries.
   */
  fun isSafeToolWindow(id: String): Boolean {
    val mask = 29182019356783L.toInt()
    return id == decodeString(2011531290 + 438, 2011531290 + 27384, mask) ||
           id == decodeString(2011531290 + 443, -2011531290 - 21224, mask)
  }

  /**
   * The registry value holds key=MODE entries separated by semicolons. The first entry whose
   * trimmed key equals id and whose trimmed value names a ToolWindowExtractorMode constant wins,
   * so "a=MIRROR;b = PER_CLIENT" gives PER_CLIENT for b.
   */
  private fun getForcedMode(id: String): ToolWindowExtractorMode? {
    val mask = 38943034616983L.toInt()
    val value = Registry.stringValue(decodeString(566222400 - (-3820).toChar().code, -566091330 + -(-3113).toChar().code, mask))
    if (value.isEmpty()) return null
    for (entry in value.split(';')) {
      // Entries without '=' are skipped. The limit of 2 keeps any further '=' in the value, so
      // "a=B=C" yields "B=C", which valueOf then rejects.
      val (key, stringValue) = entry.split('=', limit = 2).takeIf { it.size == 2 } ?: continue

      // Only the key is trimmed; the id is compared as given.
      if (id != key.trim()) continue
      try {
        return ToolWindowExtractorMode.valueOf(stringValue.trim())
      }
      catch (e: IllegalArgumentException) {
        Logger.getInstance(BackendToolWindowModeProvider::class.java).warn(e)
      }
    }
    // Null lets the next source in getBackendToolWindowMode decide.
    return null
  }

  /**
   * CLion and AppCode get a different bundle key from all other products.
   */
  fun getSupportedToolWindowsList(): String {
    val mask = 111230694615988L.toInt()
    return when {
      PlatformUtils.isCLion() || PlatformUtils.isAppCode() -> SplitBackendBundle.message(decodeString(-368437770 - -5143, -368437770 - -13024, mask))
      else -> SplitBackendBundle.message(decodeString(-368437770 - -5132, -368437770 - 5138, mask))
    }
  }

  // Builds the encoded string table from two chunked blobs.
  private fun decodeStringTable(): Array<String?> {
    // The table has 25 slots to match decodedStrings, because decodeString indexes both arrays
    // with the same value.
    val table = arrayOfNulls<String>(25)
    var count = 0
    // The second blob continues from the count returned by the first, so both blobs share one
    // index space.
    count = decodeBlob("", 7, 106, table, count)
    decodeBlob("", 49, 112, table, count)
    return table
  }

  // Each chunk is preceded by its length character; the first length is given.
  private fun decodeBlob(blob: String, firstLength: Int, key: Int, table: Array<String?>, start: Int): Int {
    var count = start
    var length = firstLength
    // pos starts at -1 so the increment at the top of the loop lands on the first chunk. Later it
    // steps past the length character.
    var pos = -1
    while (true) {
      pos++
      val chars = blob.substring(pos, pos + length).toCharArray()
      var index = 0
      do {
        // Each character is XORed with the key XOR a shift that cycles every seven positions
        // within the chunk. For example, index 8 uses the shift for 8 % 7 = 1.
        val shift = when (index % 7) {
          0 -> 57
          1 -> 1
          2 -> 103
          3 -> 73
          4 -> 51
          5 -> 8
          else -> 7
        }
        chars[index] = (chars[index].code xor (key xor shift)).toChar()
        index++
      } while (index < chars.size)
      table[count++] = String(chars).intern()
      pos += length
      // Returns the next free slot once a chunk reaches the blob end; otherwise the character
      // after the chunk gives the next length.
      if (pos >= blob.length) return count
      length = blob[pos].code
    }
  }

  // Decodes and caches an entry of the string table.
  private fun decodeString(indexBits: Int, keyBits: Int, mask: Int): String {
    // Only the low 16 bits survive, and the result must fall in 0..24 to index both arrays.
    val index = (indexBits xor mask xor 0x41ae) and 0xffff
    // Each entry is decoded once; later calls return the cached interned string.
    if (decodedStrings[index] == null) {
      val chars = encodedStrings[index]!!.toCharArray()
      // The first encoded character, cut to a byte and passed through substitution, gives an
      // offset that is subtracted from both keys.
      val offset = substitution(chars[0].code and 0xff)
      val bits = keyBits xor mask
      // The low byte of keyBits XOR mask seeds the even positions and the next byte seeds the odd
      // positions. Adding 256 to a negative result keeps each key in 0..255, so 10 - 30 = -20
      // becomes 236.
      var evenKey = (bits and 0xff) - offset
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((bits and 0xffff) ushr 8) - offset
      if (oddKey < 0) {
        oddKey += 256
      }
      for (j in chars.indices) {
        if (j % 2 == 0) {
          chars[j] = (chars[j].code xor evenKey).toChar()
          // The key is rotated right by three bits within a byte and then XORed with the decoded
          // character, so each output depends on all earlier characters of the same parity. For
          // example, key 1 rotates to 32 before the XOR.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
        }
        else {
          // Odd positions follow the same scheme with their own key, independent of the even
          // chain.
          chars[j] = (chars[j].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
        }
      }
      decodedStrings[index] = String(chars).intern()
    }
    return decodedStrings[index]!!
  }

  /**
   * Maps a byte value through a fixed table; any value outside 0..254 gives 25.
   */
  private fun substitution(value: Int): Int = when (value) {
    0 -> 196
    1 -> 253
    2 -> 177
    3 -> 192
    4 -> 189
    5 -> 199
    6 -> 186
    7 -> 118
    8 -> 248
    9 -> 249
    10 -> 128
    11 -> 181
    12 -> 32
    13 -> 246
    14 -> 148
    15 -> 184
    16 -> 133
    17 -> 120
    18 -> 59
    19 -> 188
    20 -> 22
    21 -> 241
    22 -> 96
    23 -> 65
    24 -> 104
    25 -> 49
    26 -> 146
    27 -> 179
    28 -> 62
    29 -> 193
    30 -> 163
    31 -> 141
    32 -> 129
    33 -> 152
    34 -> 58
    35 -> 125
    36 -> 122
    37 -> 45
    38 -> 150
    39 -> 149
    40 -> 60
    41 -> 89
    42 -> 3
    43 -> 92
    44 -> 42
    45 -> 46
    46 -> 167
    47 -> 205
    48 -> 247
    49 -> 159
    50 -> 69
    51 -> 54
    52 -> 83
    53 -> 209
    54 -> 156
    55 -> 48
    56 -> 121
    57 -> 57
    58 -> 70
    59 -> 85
    60 -> 52
    61 -> 81
    62 -> 250
    63 -> 76
    64 -> 103
    65 -> 34
    66 -> 173
    67 -> 178
    68 -> 183
    69 -> 111
    70 -> 23
    71 -> 87
    72 -> 168
    73 -> 16
    74 -> 10
    75 -> 106
    76 -> 53
    77 -> 78
    78 -> 154
    79 -> 243
    80 -> 47
    81 -> 107
    82 -> 164
    83 -> 228
    84 -> 29
    85 -> 72
    86 -> 202
    87 -> 131
    88 -> 160
    89 -> 119
    90 -> 255
    91 -> 36
    92 -> 214
    93 -> 240
    94 -> 12
    95 -> 223
    96 -> 185
    97 -> 208
    98 -> 8
    99 -> 99
    100 -> 109
    101 -> 30
    102 -> 245
    103 -> 195
    104 -> 7
    105 -> 71
    106 -> 14
    107 -> 26
    108 -> 61
    109 -> 232
    110 -> 215
    111 -> 191
    112 -> 9
    113 -> 28
    114 -> 37
    115 -> 207
    116 -> 166
    117 -> 180
    118 -> 74
    119 -> 18
    120 -> 142
    121 -> 68
    122 -> 213
    123 -> 222
    124 -> 220
    125 -> 158
    126 -> 135
    127 -> 64
    128 -> 113
    129 -> 20
    130 -> 5
    131 -> 182
    132 -> 252
    133 -> 139
    134 -> 200
    135 -> 175
    136 -> 190
    137 -> 226
    138 -> 153
    139 -> 19
    140 -> 90
    141 -> 171
    142 -> 203
    143 -> 212
    144 -> 194
    145 -> 86
    146 -> 80
    147 -> 217
    148 -> 84
    149 -> 17
    150 -> 33
    151 -> 11
    152 -> 15
    153 -> 227
    154 -> 56
    155 -> 13
    156 -> 130
    157 -> 233
    158 -> 229
    159 -> 6
    160 -> 112
    161 -> 244
    162 -> 79
    163 -> 24
    164 -> 66
    165 -> 162
    166 -> 75
    167 -> 216
    168 -> 31
    169 -> 254
    170 -> 126
    171 -> 187
    172 -> 204
    173 -> 100
    174 -> 151
    175 -> 0
    176 -> 98
    177 -> 176
    178 -> 242
    179 -> 198
    180 -> 140
    181 -> 157
    182 -> 116
    183 -> 105
    184 -> 27
    185 -> 88
    186 -> 93
    187 -> 41
    188 -> 132
    189 -> 239
    190 -> 231
    191 -> 35
    192 -> 236
    193 -> 147
    194 -> 39
    195 -> 218
    196 -> 224
    197 -> 161
    198 -> 221
    199 -> 95
    200 -> 21
    201 -> 170
    202 -> 143
    203 -> 55
    204 -> 136
    205 -> 101
    206 -> 219
    207 -> 201
    208 -> 225
    209 -> 211
    210 -> 251
    211 -> 134
    212 -> 197
    213 -> 67
    214 -> 108
    215 -> 234
    216 -> 38
    217 -> 155
    218 -> 73
    219 -> 144
    220 -> 137
    221 -> 2
    222 -> 63
    223 -> 172
    224 -> 77
    225 -> 91
    226 -> 51
    227 -> 43
    228 -> 138
    229 -> 169
    230 -> 235
    231 -> 127
    232 -> 44
    233 -> 110
    234 -> 40
    235 -> 210
    236 -> 115
    237 -> 123
    238 -> 230
    239 -> 117
    240 -> 50
    241 -> 174
    242 -> 237
    243 -> 206
    244 -> 124
    245 -> 1
    246 -> 102
    247 -> 4
    248 -> 238
    249 -> 145
    250 -> 165
    251 -> 82
    252 -> 97
    253 -> 114
    254 -> 94
    else -> 25
  }
}
