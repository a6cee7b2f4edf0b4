/*
 * Maps a requested dialog name to a UI action and returns a command-line result. `invoke` compares
 * the name with entries of a private string table. On a match it passes another table entry to the
 * starter's `invokeAction`, or opens the plugin manager or the full settings dialog for the
 * default project. Anything else gets an error dialog and exit code 1. The companion object fills
 * the table once in its `init` block; `decryptString` turns an entry into text on first use and
 * caches it.
 */
package com.jetbrains.rdserver.unattendedHost

import com.intellij.CommonBundle
import com.intellij.ide.CliResult
import com.intellij.ide.actions.ShowSettingsUtilImpl
import com.intellij.ide.plugins.PluginManagerConfigurable
import com.intellij.openapi.components.ComponentManagerEx
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.ui.Messages
import com.intellij.util.application

import kotlinx.coroutines.CoroutineScope

/**
 * Runs as a suspend lambda over a `CoroutineScope`; `requestedDialog` may be null, and `starter`
 * is only used through `invokeAction`.
 */
private class ProcessExternalCommandLineLambda(
  private val requestedDialog: String?,
  private val starter: ShowDialogStarter,
) : suspend (CoroutineScope) -> CliResult {
  override suspend fun invoke(p1: CoroutineScope): CliResult {
    // One seed serves every lookup in this call; it feeds both the slot choice and the character
    // key inside `decryptString`, so each index and state pair is read with this same value.
    val seed = 89046933564171L.toInt()
    // Branches are tried in order and the first equal table entry wins; a null `requestedDialog`
    // equals none of them, because `decryptString` never returns null, so it reaches `else`.
    when (requestedDialog) {
      decryptString(-623390278, 623400906, seed) -> {
        starter.invokeAction(decryptString(-623390287, 623404973, seed))
      }
      decryptString(-623390277, 623402718, seed) -> {
        starter.invokeAction(decryptString(-623390286, -623387037, seed))
      }
      decryptString(-623390276, 623391228, seed) -> {
        starter.invokeAction(decryptString(-623390285, 623394240, seed))
      }
      decryptString(-623390279, 623381554, seed) -> {
        // `getServiceAsync` suspends until the `ProjectManager` service is available; the settings
        // UI is then opened against that manager's default project.
        val defaultProject = (application as ComponentManagerEx).getServiceAsync(ProjectManager::class.java).defaultProject

        val configurable = PluginManagerConfigurable()
        try {
          ShowSettingsUtil.getInstance().editConfigurable(defaultProject, configurable)
        }
        finally {
          // Runs even when `editConfigurable` throws, so the configurable's UI resources are
          // released on every exit from this branch.
          configurable.disposeUIResources()
        }
      }
      decryptString(-623390280, 623405649, seed) -> {
        val defaultProject = (application as ComponentManagerEx).getServiceAsync(ProjectManager::class.java).defaultProject

        // Collects the configurable groups for the default project and spreads them as varargs, so
        // the dialog shows every group returned rather than a single page.
        val configurableGroups = ShowSettingsUtilImpl.getConfigurableGroups(defaultProject, true)
        ShowSettingsUtil.getInstance().showSettingsDialog(defaultProject, *configurableGroups)
      }
      else -> {
        // The message text comes from the bundle, with the requested name inserted, or a table
        // entry when the name is null.
        val message = CodeWithMeUnattendedHostBundle.message(decryptString(-623390284, -623404236, seed), requestedDialog ?: decryptString(-623390283, 623386060, seed))
        Messages.showErrorDialog(message, CommonBundle.message(decryptString(-623390282, 623394346, seed)))
        // Returns exit code 1 with the same text shown in the dialog, so the caller receives what
        // the user saw; all matched branches instead fall through to `CliResult.OK`.
        return CliResult(1, message)
      }
    }
    return CliResult.OK
  }

  companion object {
    /**
     * Holds the 17 raw entries produced in `init`; `decryptString` reads them by slot.
     */
    private val encryptedStrings: Array<String?>
    /**
     * Holds the decrypted text for each slot, filled lazily; a null slot means not yet decrypted.
     */
    private val decryptedStrings: Array<String?>

    // Unpacks the string table from two packed data strings of length-prefixed segments.
    init {
      // Seventeen slots; the loop writes them in order through `count`, so the packed data must
      // contain exactly that many segments.
      val strings = arrayOfNulls<String>(17)
      var count = 0
      var data = ""
      var length = data.length
      // In the first part, the first segment is 8 characters long and uses key 56; every later
      // length is read from the character that follows a segment.
      var segmentLength = 8
      var position = -1
      var key = 56
      var secondPart = false
      while (true) {
        // `position` starts at -1, so this step lands on index 0 at first and afterwards skips the
        // length character that precedes each segment.
        position++
        strings[count++] = decodeSegment(data.substring(position, position + segmentLength), key)
        position += segmentLength
        if (position < length) {
          segmentLength = data[position].code
        }
        else if (!secondPart) {
          secondPart = true
          data = ""
          length = data.length
          segmentLength = 2
          position = -1
          key = 65
        }
        else {
          // Ends after the second data string is exhausted; both parts write into the same array.
          break
        }
      }
      encryptedStrings = strings
      decryptedStrings = arrayOfNulls(17)
    }

    /**
     * XORs every character with `key` XOR a mask that cycles over seven positions; the do-while
     * body runs before any size check, so the segment must be non-empty.
     */
    private fun decodeSegment(segment: String, key: Int): String {
      val chars = segment.toCharArray()
      var index = 0
      do {
        val mask = when (index % 7) {
          0 -> 85
          1 -> 33
          2 -> 74
          3 -> 14
          4 -> 37
          5 -> 10
          else -> 40
        }
        // For example, key 56 at index 0 uses 56 xor 85 = 109, so each character there is XORed
        // with 109.
        chars[index] = (chars[index].code xor (key xor mask)).toChar()
        index++
      } while (index < chars.size)
      // Interning makes equal table strings share one instance.
      return String(chars).intern()
    }

    // Decrypts the table entry picked by index and seed once and caches the result.
    private fun decryptString(index: Int, state: Int, seed: Int): String {
      // Keeps the low 16 bits of the mixed index; the result must fall in 0..16 to address the
      // tables.
      val slot = (index xor seed xor 0x3ab3) and 0xffff
      if (decryptedStrings[slot] == null) {
        val chars = encryptedStrings[slot]!!.toCharArray()
        // The first character's low byte, passed through `substitute`, becomes an offset taken off
        // both starting keys.
        val offset = substitute(chars[0].code and 0xff)
        val mixed = state xor seed
        // Subtraction wraps within one byte: a low byte of 10 with an offset of 200 gives -190,
        // which becomes 66.
        var even = (mixed and 0xff) - offset
        if (even < 0) {
          even += 256
        }
        // The odd positions start from bits 8 to 15 of the mixed state, wrapped the same way.
        var odd = ((mixed and 0xffff) ushr 8) - offset
        if (odd < 0) {
          odd += 256
        }
        // Even and odd positions keep separate running keys; after each character the key is
        // rotated right by three within 8 bits and XORed with the decrypted character, so each
        // output depends on earlier ones of the same parity. With key 0x81 and decrypted char 0,
        // the next key is 0x30.
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor even).toChar()
            even = (((even ushr 3) or (even shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor odd).toChar()
            odd = (((odd ushr 3) or (odd shl 5)) xor chars[i].code) and 0xff
          }
        }
        // Caches the interned text so later calls with the same slot skip decryption.
        decryptedStrings[slot] = String(chars).intern()
      }
      return decryptedStrings[slot]!!
    }

    /**
     * Fixed byte-to-byte lookup; callers mask the input to 0..255, so `else` covers only 255.
     */
    private fun substitute(value: Int): Int = when (value) {
      0 -> 158
      1 -> 112
      2 -> 12
      3 -> 170
      4 -> 134
      5 -> 87
      6 -> 130
      7 -> 99
      8 -> 6
      9 -> 164
      10 -> 8
      11 -> 19
      12 -> 143
      13 -> 25
      14 -> 147
      15 -> 208
      16 -> 84
      17 -> 180
      18 -> 248
      19 -> 71
      20 -> 39
      21 -> 199
      22 -> 28
      23 -> 34
      24 -> 83
      25 -> 82
      26 -> 163
      27 -> 122
      28 -> 179
      29 -> 75
      30 -> 96
      31 -> 149
      32 -> 222
      33 -> 161
      34 -> 91
      35 -> 108
      36 -> 186
      37 -> 16
      38 -> 60
      39 -> 46
      40 -> 15
      41 -> 14
      42 -> 209
      43 -> 72
      44 -> 128
      45 -> 181
      46 -> 245
      47 -> 107
      48 -> 10
      49 -> 30
      50 -> 182
      51 -> 33
      52 -> 98
      53 -> 218
      54 -> 141
      55 -> 63
      56 -> 195
      57 -> 219
      58 -> 11
      59 -> 114
      60 -> 118
      61 -> 177
      62 -> 235
      63 -> 77
      64 -> 156
      65 -> 47
      66 -> 126
      67 -> 93
      68 -> 196
      69 -> 66
      70 -> 69
      71 -> 204
      72 -> 140
      73 -> 103
      74 -> 13
      75 -> 246
      76 -> 176
      77 -> 253
      78 -> 51
      79 -> 169
      80 -> 205
      81 -> 80
      82 -> 254
      83 -> 244
      84 -> 100
      85 -> 233
      86 -> 221
      87 -> 224
      88 -> 255
      89 -> 212
      90 -> 231
      91 -> 21
      92 -> 45
      93 -> 184
      94 -> 111
      95 -> 157
      96 -> 173
      97 -> 116
      98 -> 0
      99 -> 146
      100 -> 110
      101 -> 225
      102 -> 166
      103 -> 215
      104 -> 135
      105 -> 20
      106 -> 210
      107 -> 242
      108 -> 85
      109 -> 168
      110 -> 5
      111 -> 206
      112 -> 178
      113 -> 203
      114 -> 174
      115 -> 240
      116 -> 217
      117 -> 97
      118 -> 70
      119 -> 23
      120 -> 238
      121 -> 61
      122 -> 236
      123 -> 175
      124 -> 117
      125 -> 31
      126 -> 50
      127 -> 139
      128 -> 138
      129 -> 150
      130 -> 145
      131 -> 142
      132 -> 53
      133 -> 101
      134 -> 237
      135 -> 129
      136 -> 144
      137 -> 172
      138 -> 78
      139 -> 202
      140 -> 131
      141 -> 188
      142 -> 198
      143 -> 22
      144 -> 121
      145 -> 187
      146 -> 56
      147 -> 194
      148 -> 152
      149 -> 190
      150 -> 88
      151 -> 27
      152 -> 95
      153 -> 106
      154 -> 228
      155 -> 29
      156 -> 55
      157 -> 41
      158 -> 223
      159 -> 119
      160 -> 200
      161 -> 226
      162 -> 132
      163 -> 94
      164 -> 239
      165 -> 155
      166 -> 160
      167 -> 36
      168 -> 105
      169 -> 67
      170 -> 1
      171 -> 90
      172 -> 24
      173 -> 64
      174 -> 81
      175 -> 191
      176 -> 58
      177 -> 89
      178 -> 251
      179 -> 154
      180 -> 49
      181 -> 62
      182 -> 17
      183 -> 127
      184 -> 124
      185 -> 232
      186 -> 104
      187 -> 185
      188 -> 73
      189 -> 42
      190 -> 252
      191 -> 250
      192 -> 52
      193 -> 3
      194 -> 65
      195 -> 35
      196 -> 57
      197 -> 43
      198 -> 9
      199 -> 68
      200 -> 216
      201 -> 165
      202 -> 211
      203 -> 220
      204 -> 193
      205 -> 167
      206 -> 162
      207 -> 59
      208 -> 32
      209 -> 153
      210 -> 123
      211 -> 113
      212 -> 133
      213 -> 148
      214 -> 92
      215 -> 159
      216 -> 44
      217 -> 183
      218 -> 229
      219 -> 125
      220 -> 207
      221 -> 115
      222 -> 4
      223 -> 79
      224 -> 171
      225 -> 137
      226 -> 86
      227 -> 7
      228 -> 120
      229 -> 2
      230 -> 48
      231 -> 37
      232 -> 76
      233 -> 247
      234 -> 249
      235 -> 18
      236 -> 192
      237 -> 234
      238 -> 40
      239 -> 214
      240 -> 189
      241 -> 243
      242 -> 38
      243 -> 26
      244 -> 109
      245 -> 102
      246 -> 241
      247 -> 230
      248 -> 227
      249 -> 74
      250 -> 213
      251 -> 151
      252 -> 136
      253 -> 197
      254 -> 201
      else -> 54
    }
  }
}
