/*
 * Tracks a connection's state as a shared flow and checks each requested change against a fixed
 * transition table. Callers pass a new state to publish, which queues it on an internal event
 * flow. A collector launched from the constructor reads the current state and asks checkTransition
 * whether to apply the change. If so, it runs the subclass's handleState and then emits the state
 * to observers. The state flow replays its latest value, so getCurrentState and new subscribers
 * see the last applied state, starting from NotConnected, while diagnostic texts come from a
 * companion string table decoded on first use.
 */
package com.intellij.platform.split.connection.state

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Subclasses supply logPrefix, handleState and terminate. The given scope owns both coroutines
 * launched in init, so cancelling it stops all state processing.
 */
abstract class ConnectionStateManager(protected val scope: CoroutineScope) {

  companion object {
    /**
     * Holds nine encoded entries filled by the companion init; decryptString picks one of them by
     * slot.
     */
    private val encryptedStrings: Array<String?>
    /**
     * Cache parallel to the encoded table; a slot stays null until decryptString first decodes it.
     */
    private val decryptedStrings: Array<String?>

    // Builds the encoded string table from the packed blobs
    init {
      val strings = arrayOfNulls<String>(9)
      var count = 0
      var blob = ""
      var blobLength = blob.length
      // The first chunk's length is fixed here. After that, each chunk's length is read from the
      // character just before it, which offset points at once a chunk is consumed.
      var chunkLength = '\u000e'.code
      var offset = -1
      var seed = 97
      var isLastBlob = false
      while (true) {
        offset++
        val chars = blob.substring(offset, offset + chunkLength).toCharArray()
        var index = 0
        do {
          // Each character is XORed with seed xor one of seven masks chosen by its position modulo
          // 7, so position 9 uses the mask for 2.
          val mask = when (index % 7) {
            0 -> 79
            1 -> 72
            2 -> 36
            3 -> 17
            4 -> 55
            5 -> 97
            else -> 67
          }
          chars[index] = (chars[index].code xor (seed xor mask)).toChar()
          index++
        } while (index < chars.size)
        // count advances once per chunk, so entries land in the order their chunks appear across
        // both blobs.
        strings[count++] = String(chars).intern()
        offset += chunkLength
        if (offset < blobLength) {
          chunkLength = blob[offset].code
          continue
        }
        // When the first blob runs out, the loop switches once to a second blob with its own first
        // length and seed. isLastBlob makes the second exhaustion end the loop.
        if (isLastBlob) {
          break
        }
        blob = ""
        blobLength = blob.length
        chunkLength = '"'.code
        offset = -1
        seed = 118
        isLastBlob = true
      }
      encryptedStrings = strings
      decryptedStrings = arrayOfNulls(9)
    }

    private val logger = Logger.getInstance(Companion::class.java)

    /**
     * @see SharedFlow replay parameter docs
     */
    private const val REPLAY_SIZE = 1

    /**
     * @see SharedFlow buffer capacity docs
     */
    private const val BUFFER_CAPACITY = 10

    /**
     * Emitted into the state flow by the constructor, so it is the value observers see before any
     * published change is applied.
     */
    private val initialState: ConnectionStateKind = ConnectionStateKind.NotConnected

    /**
     * Decodes an entry of the string table; decoded values are cached.
     */
    private fun decryptString(id: Int, key: Int, seed: Int): String {
      // The id is folded with seed and a constant and masked to 16 bits to pick a slot, which must
      // fall inside the nine-entry table.
      val index = (id xor seed xor 0x2591) and 0xffff
      if (decryptedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        // The low byte of the entry's first character selects a shift. Cases 0 to 254 are listed
        // and else covers 255, so every byte value has one.
        val shift = when (chars[0].code and 0xff) {
          0 -> 251
          1 -> 162
          2 -> 172
          3 -> 242
          4 -> 97
          5 -> 41
          6 -> 44
          7 -> 91
          8 -> 102
          9 -> 120
          10 -> 43
          11 -> 113
          12 -> 26
          13 -> 198
          14 -> 42
          15 -> 61
          16 -> 84
          17 -> 150
          18 -> 192
          19 -> 255
          20 -> 250
          21 -> 40
          22 -> 12
          23 -> 36
          24 -> 28
          25 -> 151
          26 -> 35
          27 -> 131
          28 -> 83
          29 -> 76
          30 -> 74
          31 -> 243
          32 -> 237
          33 -> 1
          34 -> 137
          35 -> 133
          36 -> 123
          37 -> 202
          38 -> 92
          39 -> 82
          40 -> 57
          41 -> 94
          42 -> 79
          43 -> 233
          44 -> 87
          45 -> 63
          46 -> 136
          47 -> 16
          48 -> 129
          49 -> 228
          50 -> 238
          51 -> 197
          52 -> 33
          53 -> 249
          54 -> 194
          55 -> 153
          56 -> 98
          57 -> 99
          58 -> 246
          59 -> 187
          60 -> 235
          61 -> 254
          62 -> 212
          63 -> 225
          64 -> 128
          65 -> 27
          66 -> 182
          67 -> 132
          68 -> 45
          69 -> 3
          70 -> 196
          71 -> 211
          72 -> 144
          73 -> 165
          74 -> 96
          75 -> 89
          76 -> 49
          77 -> 29
          78 -> 106
          79 -> 95
          80 -> 24
          81 -> 186
          82 -> 64
          83 -> 159
          84 -> 62
          85 -> 206
          86 -> 239
          87 -> 90
          88 -> 70
          89 -> 103
          90 -> 77
          91 -> 245
          92 -> 160
          93 -> 32
          94 -> 247
          95 -> 217
          96 -> 180
          97 -> 188
          98 -> 100
          99 -> 111
          100 -> 220
          101 -> 80
          102 -> 253
          103 -> 140
          104 -> 161
          105 -> 145
          106 -> 21
          107 -> 47
          108 -> 215
          109 -> 185
          110 -> 118
          111 -> 15
          112 -> 231
          113 -> 248
          114 -> 34
          115 -> 13
          116 -> 148
          117 -> 149
          118 -> 199
          119 -> 189
          120 -> 101
          121 -> 141
          122 -> 71
          123 -> 48
          124 -> 50
          125 -> 9
          126 -> 10
          127 -> 22
          128 -> 115
          129 -> 122
          130 -> 58
          131 -> 8
          132 -> 51
          133 -> 75
          134 -> 169
          135 -> 130
          136 -> 86
          137 -> 178
          138 -> 127
          139 -> 230
          140 -> 173
          141 -> 93
          142 -> 204
          143 -> 53
          144 -> 252
          145 -> 114
          146 -> 146
          147 -> 38
          148 -> 73
          149 -> 107
          150 -> 0
          151 -> 241
          152 -> 67
          153 -> 109
          154 -> 134
          155 -> 46
          156 -> 183
          157 -> 17
          158 -> 200
          159 -> 147
          160 -> 119
          161 -> 210
          162 -> 164
          163 -> 143
          164 -> 154
          165 -> 214
          166 -> 227
          167 -> 20
          168 -> 124
          169 -> 65
          170 -> 163
          171 -> 30
          172 -> 240
          173 -> 104
          174 -> 14
          175 -> 166
          176 -> 5
          177 -> 190
          178 -> 174
          179 -> 23
          180 -> 193
          181 -> 222
          182 -> 19
          183 -> 56
          184 -> 117
          185 -> 158
          186 -> 226
          187 -> 60
          188 -> 139
          189 -> 37
          190 -> 108
          191 -> 205
          192 -> 177
          193 -> 4
          194 -> 121
          195 -> 236
          196 -> 116
          197 -> 232
          198 -> 81
          199 -> 229
          200 -> 191
          201 -> 223
          202 -> 244
          203 -> 234
          204 -> 68
          205 -> 142
          206 -> 25
          207 -> 11
          208 -> 85
          209 -> 218
          210 -> 112
          211 -> 126
          212 -> 209
          213 -> 181
          214 -> 179
          215 -> 155
          216 -> 201
          217 -> 7
          218 -> 110
          219 -> 39
          220 -> 216
          221 -> 55
          222 -> 135
          223 -> 221
          224 -> 69
          225 -> 208
          226 -> 157
          227 -> 88
          228 -> 2
          229 -> 224
          230 -> 176
          231 -> 152
          232 -> 78
          233 -> 213
          234 -> 105
          235 -> 170
          236 -> 138
          237 -> 219
          238 -> 52
          239 -> 195
          240 -> 168
          241 -> 18
          242 -> 156
          243 -> 6
          244 -> 31
          245 -> 59
          246 -> 125
          247 -> 54
          248 -> 175
          249 -> 207
          250 -> 171
          251 -> 66
          252 -> 203
          253 -> 72
          254 -> 167
          else -> 184
        }
        val mixed = key xor seed
        // evenKey is the low byte of key xor seed minus shift, wrapped into 0..255. For example, a
        // low byte of 10 with shift 30 gives -20, then 236.
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        // oddKey is derived the same way from the second byte of the mixed value.
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions decode with separate running keys. After each character, its key
        // is rotated right by three bits within a byte and XORed with the decoded character, so
        // each output character depends on every earlier one of the same parity.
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
        // Caching the interned result means later calls for the same slot skip decoding entirely.
        decryptedStrings[index] = String(chars).intern()
      }
      return decryptedStrings[index]!!
    }
  }

  /**
   * Holds applied states. With replay 1, the latest is always handed to new collectors, and the
   * buffer of 10 lets emit proceed without waiting for slow collectors until it fills.
   */
  protected val mutableState = MutableSharedFlow<ConnectionStateKind>(REPLAY_SIZE, BUFFER_CAPACITY)

  /**
   * Incoming state updates; each one is validated against the current state before it is applied.
   */
  private val stateEvents = MutableSharedFlow<ConnectionStateKind>(REPLAY_SIZE, BUFFER_CAPACITY)

  abstract val logPrefix: String

  /**
   * Seeds the state before starting the coroutines that read it.
   */
  init {
    // No collector can exist yet, so tryEmit just stores NotConnected in the replay slot and does
    // not fail.
    mutableState.tryEmit(initialState)

    scope.launch {
      // Events are handled one at a time in emission order. handleState runs before the state is
      // emitted, so observers see a state only after its handler returns.
      stateEvents.collect { newState ->
        val currentState = getCurrentState()
        // A false result drops the event. An exception thrown from the transition table escapes
        // this collect lambda and ends the collecting coroutine.
        if (checkTransition(currentState, newState)) {
          handleState(newState)
          mutableState.emit(newState)
        }
      }
    }

    // Runs handleState once for the value in the replay slot when this coroutine starts,
    // separately from the collector above.
    scope.launch { handleState(mutableState.first()) }
  }

  /**
   * Would be called on each state change event from the flow.
   */
  abstract suspend fun handleState(state: ConnectionStateKind)

  /**
   * Terminates with the given [exitCode] and optional [message].
   */
  abstract suspend fun terminate(exitCode: Int, message: String?)

  /**
   * Read-only view, so outside code can observe applied states but cannot emit them.
   */
  val state: SharedFlow<ConnectionStateKind>
    get() = mutableState.asSharedFlow()

  /**
   * Publish [state] to the [stateEvents].
   */
  suspend fun publish(state: ConnectionStateKind) {
    // The message, including the decoded text, is built only when debug logging is enabled.
    logger.debug {
      logPrefix + decryptString(1878800988, 1878806448, 129739955904460L.toInt()) + state
    }
    // emit suspends while the event buffer is full, until the collector catches up.
    stateEvents.emit(state)
  }

  /**
   * Returns the current state.
   */
  suspend fun getCurrentState(): ConnectionStateKind {
    // Because the replay slot is filled in init, first returns the latest applied state without
    // waiting for a new emission.
    return mutableState.first()
  }

  /**
   * Returns true to apply newValue and false to ignore it. Repeating the current state is ignored,
   * except NotConnected to NotConnected, which throws. Any move to NotConnected throws, and
   * leaving Terminated throws. Other unexpected moves are logged as errors but still applied; for
   * example, Connected to Connecting logs and returns true.
   */
  private fun checkTransition(currentValue: ConnectionStateKind, newValue: ConnectionStateKind): Boolean {
    logger.debug {
      logPrefix + "${decryptString(-300667062, -300670413, 24764480752345L.toInt())}$currentValue" +
      "${decryptString(-300667061, 300669307, 24764480752345L.toInt())}$newValue"
    }
    // The when has no else branch yet yields a value, so it must cover every kind; adding a kind
    // stops compilation until each branch handles it.
    return when (currentValue) {
      is ConnectionStateKind.Connected -> when (newValue) {
        is ConnectionStateKind.NotConnected -> failInvalidTransition(currentValue, newValue)
        is ConnectionStateKind.Connecting -> logInvalidTransition(currentValue, newValue)
        is ConnectionStateKind.Connected -> false
        is ConnectionStateKind.Faulted, is ConnectionStateKind.Closed, is ConnectionStateKind.Declined,
        is ConnectionStateKind.Terminated -> true
      }
      is ConnectionStateKind.Declined -> when (newValue) {
        is ConnectionStateKind.NotConnected -> failInvalidTransition(currentValue, newValue)
        is ConnectionStateKind.Connecting -> true
        is ConnectionStateKind.Connected, is ConnectionStateKind.Faulted, is ConnectionStateKind.Closed -> logInvalidTransition(
          currentValue, newValue)
        is ConnectionStateKind.Declined -> false
        is ConnectionStateKind.Terminated -> true
      }
      is ConnectionStateKind.Closed -> when (newValue) {
        is ConnectionStateKind.NotConnected -> failInvalidTransition(currentValue, newValue)
        is ConnectionStateKind.Connecting -> true
        is ConnectionStateKind.Connected, is ConnectionStateKind.Faulted, is ConnectionStateKind.Declined -> logInvalidTransition(
          currentValue, newValue)
        is ConnectionStateKind.Closed -> false
        is ConnectionStateKind.Terminated -> true
      }
      is ConnectionStateKind.Faulted -> when (newValue) {
        is ConnectionStateKind.NotConnected -> failInvalidTransition(currentValue, newValue)
        is ConnectionStateKind.Connecting -> true
        is ConnectionStateKind.Connected, is ConnectionStateKind.Closed, is ConnectionStateKind.Declined -> logInvalidTransition(
          currentValue, newValue)
        is ConnectionStateKind.Faulted -> false
        is ConnectionStateKind.Terminated -> true
      }
      is ConnectionStateKind.Terminated -> when (newValue) {
        is ConnectionStateKind.Terminated -> false
        is ConnectionStateKind.NotConnected, is ConnectionStateKind.Connecting, is ConnectionStateKind.Connected,
        is ConnectionStateKind.Faulted, is ConnectionStateKind.Closed,
        is ConnectionStateKind.Declined -> failTerminatedTransition(currentValue, newValue)
      }
      is ConnectionStateKind.Connecting -> when (newValue) {
        is ConnectionStateKind.NotConnected -> failInvalidTransition(currentValue, newValue)
        is ConnectionStateKind.Connecting -> false
        is ConnectionStateKind.Connected, is ConnectionStateKind.Faulted, is ConnectionStateKind.Closed,
        is ConnectionStateKind.Declined, is ConnectionStateKind.Terminated -> true
      }
      is ConnectionStateKind.NotConnected -> when (newValue) {
        is ConnectionStateKind.NotConnected -> failInvalidTransition(currentValue, newValue)
        is ConnectionStateKind.Connecting -> true
        is ConnectionStateKind.Connected, is ConnectionStateKind.Faulted, is ConnectionStateKind.Closed,
        is ConnectionStateKind.Declined, is ConnectionStateKind.Terminated -> logInvalidTransition(currentValue, newValue)
      }
    }
  }

  /**
   * Reached only for a NotConnected target. error throws IllegalStateException with decoded text
   * joined to both states.
   */
  private fun failInvalidTransition(currentState: ConnectionStateKind, newState: ConnectionStateKind.NotConnected): Nothing {
    error("${decryptString(1432558934, 1432562762, 15592163850435L.toInt())}$currentState" +
          "${decryptString(1432558935, 1432556485, 15592163850435L.toInt())}$newState")
  }

  /**
   * Logs at error level, then returns true, so checkTransition still applies the transition.
   */
  private fun logInvalidTransition(currentState: ConnectionStateKind, newState: ConnectionStateKind): Boolean {
    logger.error("${decryptString(-268439473, 268446772, 122737011971544L.toInt())}$currentState" +
                 "${decryptString(-268439476, -268435746, 122737011971544L.toInt())}$newState")
    return true
  }

  /**
   * Thrown for any move out of Terminated other than a repeat, which checkTransition ignores
   * instead.
   */
  private fun failTerminatedTransition(currentState: ConnectionStateKind.Terminated, newState: ConnectionStateKind): Nothing {
    error("${decryptString(-309538285, 309536842, 63389112792965L.toInt())}$currentState" +
          "${decryptString(-309538287, -309535613, 63389112792965L.toInt())}$newState")
  }
}
