/*
 * Implements a client connection that, on connect, passes the server URI to the object returned by
 * G.H.c.G() and launches a coroutine in the scope that object's G() returns, to write a session
 * fingerprint for that URI and this machine. runConnection stores the user name in local settings
 * and runs a loop that never returns normally: each pass opens a tracing span and collects the
 * connection-info flow on the EDT until an exception ends that pass. The label, span names, log
 * messages and fallback machine id all come from the companion's decrypt, which reads slots filled
 * by the companion init block and caches each result.
 */
package com.jetbrains.thinclient.connection

import com.intellij.openapi.application.EDT
import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.diagnostic.telemetry.TelemetryManager
import com.intellij.remoteDev.tracing.RDCT
import com.intellij.remoteDev.util.LocalUserSettings
import com.jetbrains.rd.platform.codeWithMe.fingerprint.ClientFingerprint
import com.jetbrains.rd.platform.codeWithMe.fingerprint.FingerprintJsonManager
import com.jetbrains.thinclient.connect.ConnectionInfo
import com.jetbrains.thinclient.connect.MachineIdProvider
import io.opentelemetry.api.trace.StatusCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.URI
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext

class ThinClientConnection internal constructor(
  private val userName: String,
  private val serverUri: URI,
) : ClientConnection {

  /**
   * Computed once per instance by decrypt; the first argument with the seed picks the table slot
   * and the second with the seed gives the key bytes, so changing either gives a different string
   * or an index outside the table.
   */
  override val label: String = decrypt(91880070 - 31979, 91880070 - 60914, 536779093302L.toInt())

  /**
   * connect returns as soon as the fingerprint coroutine is launched and does not wait for the
   * fingerprint to be written.
   */
  override suspend fun connect() {
    com.intellij.platform.split.connection.G.H.c.G().G(serverUri)
    com.intellij.platform.split.connection.G.H.c.G().G().launch {
      saveFingerprint(serverUri)
    }
  }

  /**
   * Uses the userName parameter, not the constructor field; coroutineScope ties any children
   * started during the loop to this call, and the Nothing type reflects that the loop only exits
   * by throwing.
   */
  suspend fun runConnection(connectionInfoFlow: StateFlow<ConnectionInfo>, userName: String): Nothing {
    LocalUserSettings.setUserName(userName)
    coroutineScope {
      runConnectionLoop(connectionInfoFlow)
    }
  }

  private suspend fun runConnectionLoop(connectionInfoFlow: StateFlow<ConnectionInfo>): Nothing {
    // Shared by every decrypt call in this method and combined with each id and key argument
    // there.
    val seed = 61894681761085L.toInt()
    // Called once, before the first pass of the loop.
    com.intellij.platform.split.connection.G.H.c.G().G(true)
    while (true) {
      // Checked on each pass so a cancelled coroutine stops here even after a pass whose exception
      // was logged and swallowed.
      coroutineContext.ensureActive()
      try {
        val tracer = TelemetryManager.getTracer(RDCT)
        val spanName = decrypt(91880070 + 41744, -91880070 - 47156, seed)
        // marker span that is started and ended right before the main span
        tracer.spanBuilder(spanName + decrypt(91880070 + 41745, 91880070 + 57389, seed))
          .startSpan()
          .end()

        // The main span covers one full collection of the flow and is current on the thread while
        // processConnectionInfo runs.
        val span = tracer.spanBuilder(spanName).startSpan()
        try {
          span.makeCurrent().use {
            processConnectionInfo(connectionInfoFlow)
          }
        }
        catch (e: CancellationException) {
          // Cancellation is rethrown without marking the span, so only other failures get ERROR
          // status.
          throw e
        }
        catch (e: Throwable) {
          span.setStatus(StatusCode.ERROR)
          throw e
        }
        finally {
          // Runs on every exit path, so each pass ends exactly the span it started.
          span.end()
        }
      }
      catch (e: com.intellij.platform.split.connection.G.G.I) {
        LOG.info(decrypt(91880070 + 41748, 91880070 + 35663, seed) + e.message +
                 decrypt(91880070 + 41749, -91880070 - 55259, seed))
        // This exception type is logged and rethrown, which ends the loop and runConnection.
        throw e
      }
      catch (e: com.intellij.platform.split.connection.G.G.c) {
        // This exception type is only logged; the loop then starts a new pass with a fresh span.
        LOG.info(decrypt(91880070 + 41746, 91880070 + 63511, seed) + e.message +
                 decrypt(91880070 + 41747, -91880070 - 56407, seed))
      }
      catch (e: CancellationException) {
        LOG.info(decrypt(91880070 + 41752, -91880070 - 36743, seed))
        // Rethrown after logging so cancellation propagates to the caller.
        throw e
      }
      catch (e: Throwable) {
        // Any other failure is logged as an error and the loop retries at once, with no delay
        // between passes.
        LOG.error(decrypt(91880070 + 41753, -91880070 - 42032, seed), e)
      }
    }
  }

  /**
   * The collector is empty, so this only keeps a collection of the StateFlow alive on the EDT;
   * StateFlow collection never completes normally, so the function ends only by throwing.
   */
  private suspend fun processConnectionInfo(connectionInfoFlow: StateFlow<ConnectionInfo>): Nothing =
    withContext(Dispatchers.EDT) {
      connectionInfoFlow.collect { }
    }

  private fun saveFingerprint(uri: URI) {
    // If getMachineId throws, a decrypt-produced fallback id is used, so a fingerprint is still
    // built and written.
    val machineId = runCatching {
      MachineIdProvider.Companion.getMachineId()
    }.getOrElse {
      decrypt(-1844417040 - 23655, -1844417040 - 18850, 94864787085609L.toInt())
    }

    val fingerprint = ClientFingerprint.from(uri, machineId)
    FingerprintJsonManager().writeSessionFingerprint(fingerprint)
  }

  companion object {
    /**
     * Both arrays have 17 slots: the init block fills encryptedStrings in order, and
     * decryptedStrings caches decrypt results by the same index.
     */
    private val encryptedStrings = arrayOfNulls<String>(17)
    private val decryptedStrings = arrayOfNulls<String>(17)

    // Unpacks the encoded string constants chunk by chunk
    init {
      // Each chunk of data is XORed char by char with chunkKey xor a mix value that repeats every
      // 7 positions (j = 7 starts again at 127); after a chunk, the char that follows gives the
      // next chunk's length; when the first part runs out, a second part is read once with key 76
      // and a first length of 9.
      var count = 0
      var data = ""
      var dataLength = data.length
      var chunkLength = 8
      var position = -1
      var chunkKey = 14
      var lastPart = false
      while (true) {
        // Starting at -1 makes the first chunk begin at 0; on later passes this step skips the
        // length char read at the end of the previous pass.
        position++
        val chars = data.substring(position, position + chunkLength).toCharArray()
        var j = 0
        do {
          val mix = when (j % 7) {
            0 -> 127
            1 -> 9
            2 -> 87
            3 -> 80
            4 -> 104
            5 -> 42
            else -> 32
          }
          chars[j] = (chars[j].code xor (chunkKey xor mix)).toChar()
          j++
        } while (j < chars.size)
        encryptedStrings[count++] = String(chars).intern()
        position += chunkLength
        if (position < dataLength) {
          chunkLength = data[position].code
          continue
        }
        // lastPart makes the loop stop after the second part instead of restarting it.
        if (lastPart) break
        data = ""
        dataLength = data.length
        chunkLength = 9
        position = -1
        chunkKey = 76
        lastPart = true
      }
    }

    private val LOG: Logger = Logger.getInstance(Companion::class.java)

    // Decodes a string constant on first use and caches it
    private fun decrypt(id: Int, keyBits: Int, seed: Int): String {
      // Mixes id, seed and a fixed constant and keeps the low 16 bits; the result must fall in
      // 0..16 or the array access throws.
      val index = (id xor seed xor 0xffff88af.toInt()) and 0xffff
      // Returns a cached value, so each slot is decoded at most once unless two calls race on it.
      decryptedStrings[index]?.let { return it }
      val chars = encryptedStrings[index]!!.toCharArray()
      // The mask comes from a 256-entry table indexed by the low byte of the first stored char;
      // since that byte is at most 255, else covers only 255.
      val mask = when (chars[0].code and 0xff) {
        0 -> 216
        1 -> 239
        2 -> 147
        3 -> 52
        4 -> 184
        5 -> 68
        6 -> 178
        7 -> 122
        8 -> 91
        9 -> 8
        10 -> 235
        11 -> 42
        12 -> 202
        13 -> 37
        14 -> 87
        15 -> 79
        16 -> 249
        17 -> 166
        18 -> 94
        19 -> 171
        20 -> 205
        21 -> 185
        22 -> 13
        23 -> 200
        24 -> 125
        25 -> 210
        26 -> 104
        27 -> 102
        28 -> 155
        29 -> 83
        30 -> 209
        31 -> 141
        32 -> 18
        33 -> 111
        34 -> 250
        35 -> 51
        36 -> 211
        37 -> 11
        38 -> 244
        39 -> 101
        40 -> 234
        41 -> 92
        42 -> 69
        43 -> 7
        44 -> 182
        45 -> 162
        46 -> 50
        47 -> 27
        48 -> 23
        49 -> 175
        50 -> 109
        51 -> 16
        52 -> 22
        53 -> 73
        54 -> 252
        55 -> 75
        56 -> 140
        57 -> 9
        58 -> 143
        59 -> 208
        60 -> 177
        61 -> 230
        62 -> 132
        63 -> 152
        64 -> 193
        65 -> 114
        66 -> 151
        67 -> 2
        68 -> 40
        69 -> 26
        70 -> 160
        71 -> 176
        72 -> 38
        73 -> 110
        74 -> 112
        75 -> 28
        76 -> 43
        77 -> 60
        78 -> 4
        79 -> 199
        80 -> 47
        81 -> 246
        82 -> 173
        83 -> 217
        84 -> 226
        85 -> 118
        86 -> 213
        87 -> 227
        88 -> 133
        89 -> 186
        90 -> 128
        91 -> 207
        92 -> 153
        93 -> 30
        94 -> 77
        95 -> 107
        96 -> 65
        97 -> 146
        98 -> 148
        99 -> 93
        100 -> 88
        101 -> 222
        102 -> 119
        103 -> 124
        104 -> 167
        105 -> 24
        106 -> 29
        107 -> 61
        108 -> 170
        109 -> 74
        110 -> 189
        111 -> 142
        112 -> 36
        113 -> 253
        114 -> 144
        115 -> 25
        116 -> 89
        117 -> 197
        118 -> 224
        119 -> 20
        120 -> 221
        121 -> 39
        122 -> 14
        123 -> 130
        124 -> 245
        125 -> 106
        126 -> 159
        127 -> 103
        128 -> 157
        129 -> 243
        130 -> 121
        131 -> 254
        132 -> 229
        133 -> 220
        134 -> 238
        135 -> 15
        136 -> 163
        137 -> 192
        138 -> 131
        139 -> 237
        140 -> 31
        141 -> 90
        142 -> 228
        143 -> 81
        144 -> 84
        145 -> 57
        146 -> 63
        147 -> 139
        148 -> 204
        149 -> 156
        150 -> 58
        151 -> 129
        152 -> 242
        153 -> 154
        154 -> 194
        155 -> 188
        156 -> 98
        157 -> 183
        158 -> 49
        159 -> 1
        160 -> 6
        161 -> 78
        162 -> 190
        163 -> 17
        164 -> 53
        165 -> 212
        166 -> 67
        167 -> 165
        168 -> 225
        169 -> 44
        170 -> 179
        171 -> 134
        172 -> 10
        173 -> 113
        174 -> 33
        175 -> 248
        176 -> 219
        177 -> 181
        178 -> 236
        179 -> 172
        180 -> 218
        181 -> 96
        182 -> 115
        183 -> 164
        184 -> 196
        185 -> 138
        186 -> 12
        187 -> 0
        188 -> 174
        189 -> 95
        190 -> 136
        191 -> 168
        192 -> 233
        193 -> 169
        194 -> 71
        195 -> 203
        196 -> 126
        197 -> 99
        198 -> 59
        199 -> 86
        200 -> 3
        201 -> 72
        202 -> 206
        203 -> 240
        204 -> 214
        205 -> 120
        206 -> 66
        207 -> 82
        208 -> 56
        209 -> 158
        210 -> 80
        211 -> 135
        212 -> 100
        213 -> 21
        214 -> 54
        215 -> 251
        216 -> 64
        217 -> 5
        218 -> 97
        219 -> 48
        220 -> 45
        221 -> 127
        222 -> 241
        223 -> 195
        224 -> 32
        225 -> 41
        226 -> 19
        227 -> 255
        228 -> 145
        229 -> 232
        230 -> 201
        231 -> 85
        232 -> 62
        233 -> 108
        234 -> 247
        235 -> 149
        236 -> 116
        237 -> 150
        238 -> 231
        239 -> 35
        240 -> 117
        241 -> 187
        242 -> 34
        243 -> 137
        244 -> 70
        245 -> 46
        246 -> 215
        247 -> 76
        248 -> 123
        249 -> 55
        250 -> 161
        251 -> 198
        252 -> 105
        253 -> 191
        254 -> 180
        else -> 223
      }
      // The low byte of keyMix seeds the key for even positions and the next byte the key for odd
      // positions, each minus the mask and wrapped into 0..255; for example, a low byte of 10 with
      // mask 20 gives -10 + 256 = 246.
      val keyMix = keyBits xor seed
      var evenKey = (keyMix and 0xff) - mask
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((keyMix and 0xffff) ushr 8) - mask
      if (oddKey < 0) {
        oddKey += 256
      }
      // Even and odd positions use separate keys; after each char, its key is rotated right by 3
      // within 8 bits and XORed with the decoded char, so every char depends on the decoded char
      // two positions earlier.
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
      // Interned and stored so later calls with the same index return this same instance.
      val decrypted = String(chars).intern()
      decryptedStrings[index] = decrypted
      return decrypted
    }
  }
}
