/*
 * Runs one attempt to get a client session from a transport creator and deliver it through a
 * CompletableFuture. invoke makes a nested lifetime, asks the creator to connect, tags and
 * attaches the session to the owner, checks readiness and then tries to complete the future. A
 * null session, a transport that is not ready, a future that was already completed, or any
 * Throwable each hand control to ConnectionManager.onCreatorFinished with the same counter, key,
 * attempt and nested lifetime. Log text comes from decodeString, which decodes entries of a string
 * table filled at initialization by unpackChunks and caches each decoded entry.
 */
package com.intellij.platform.split.connection.attempt

import com.intellij.openapi.diagnostic.debug
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicInteger

/**
 * Carries what one attempt needs; retryCounter, future and sessionKey are not used here except to
 * be passed unchanged to onCreatorFinished.
 */
internal class ConnectionAttemptCoroutine(
  private val lifetimeDefinition: LifetimeDefinition,
  private val creator: TransportCreator,
  private val logPrefix: String,
  private val attempt: Int,
  private val owner: ConnectionManager,
  private val future: CompletableFuture<ClientSession>,
  private val retryCounter: AtomicInteger,
  private val sessionKey: String,
) {
  /**
   * Being a suspend operator, an instance is run by calling it like a function; the session is
   * delivered only through the future, never as a return value.
   */
  suspend operator fun invoke() {
    LOG.debug { logPrefix + decodeString(-417982230 - -(-19094).toChar().code, -417982230 - -(-12095).toChar().code, 85268403683118L.toInt()) }
    // The nested lifetime is given both to creator.connect and to onCreatorFinished, and it ends
    // when lifetimeDefinition is terminated.
    val localLifetimeDef = lifetimeDefinition.createNested()
    // a creator that returned no session logs its own closing message
    var finishedWithoutSession = false
    try {
      LOG.debug { logPrefix + decodeString(-417982230 - -(-19093).toChar().code, 417982230 - (-18883).toChar().code, 85268403683118L.toInt()) + creator.getName() }
      // connect may suspend; a null result means the creator produced no session and is handled
      // just below.
      val clientSession = creator.connect(localLifetimeDef)
      // This runs before the null check, so a missing session is logged with the name appended as
      // null.
      LOG.info(logPrefix + decodeString(-417982230 - -(-19092).toChar().code, 417982230 - 26780, 85268403683118L.toInt()) + clientSession?.getName())

      if (clientSession == null) {
        LOG.debug { logPrefix + decodeString(-417982230 - -(-19091).toChar().code, 417982230 - (-13980).toChar().code, 85268403683118L.toInt()) }
        ConnectionManager.onCreatorFinished(retryCounter, owner, future, sessionKey, attempt, logPrefix, creator, localLifetimeDef)
        finishedWithoutSession = true
        return
      }

      // The attempt number is recorded on the session before the owner sees it.
      clientSession.assignAttempt(attempt)
      owner.attachTransport(logPrefix, clientSession)

      // Readiness is asked only after attachTransport, so the check is made on a session the owner
      // already holds.
      val ready = owner.isTransportReady(logPrefix, clientSession)

      val completed: Boolean
      if (ready) {
        LOG.info(logPrefix + decodeString(-417982230 - -(-19086).toChar().code, 417982230 - 29966, 85268403683118L.toInt()) + clientSession.getName() +
                 decodeString(-417982230 - -(-19085).toChar().code, 417982230 - 26718, 85268403683118L.toInt()))
        // complete returns true only if this call moved the future out of its pending state; if it
        // was already completed, the call returns false and the session is not delivered.
        completed = future.complete(clientSession)
      }
      else {
        LOG.info(logPrefix + decodeString(-417982230 - -(-19097).toChar().code, 417982230 - (-8003).toChar().code, 85268403683118L.toInt()) + clientSession.getName() +
                 decodeString(-417982230 - -(-19096).toChar().code, 417982230 - (-32654).toChar().code, 85268403683118L.toInt()))
        // On this branch the session is not terminated here; the attempt is simply reported as
        // finished.
        ConnectionManager.onCreatorFinished(retryCounter, owner, future, sessionKey, attempt, logPrefix, creator, localLifetimeDef)
        return
      }

      LOG.debug {
        logPrefix + decodeString(-417982230 - -(-19084).toChar().code, 417982230 - (-31666).toChar().code, 85268403683118L.toInt()) + clientSession.getName() +
        decodeString(-417982230 - -(-19083).toChar().code, 417982230 - 31504, 85268403683118L.toInt()) + completed
      }

      // Another completion got there first, so this session's own lifetime is ended before the
      // attempt is reported finished.
      if (!completed) {
        LOG.warn(logPrefix + decodeString(-417982230 - -(-19090).toChar().code, -417982230 - -26614, 85268403683118L.toInt()) + clientSession.getName() +
                 decodeString(-417982230 - -(-19089).toChar().code, -417982230 - -(-15992).toChar().code, 85268403683118L.toInt()))
        clientSession.lifetime.terminate()
        ConnectionManager.onCreatorFinished(retryCounter, owner, future, sessionKey, attempt, logPrefix, creator, localLifetimeDef)
        return
      }

      // This is the only path that leaves without calling onCreatorFinished, because the future
      // now holds this session.
      LOG.info(logPrefix + decodeString(-417982230 - -(-19088).toChar().code, -417982230 - -(-13383).toChar().code, 85268403683118L.toInt()) + clientSession.getName())
    }
    catch (ex: Throwable) {
      LOG.debug(logPrefix + decodeString(-417982230 - -(-19087).toChar().code, 417982230 - (-16316).toChar().code, 85268403683118L.toInt()) + creator.getName() +
                decodeString(-417982230 - -(-19110).toChar().code, 417982230 - (-22651).toChar().code, 85268403683118L.toInt()) + ex.message, ex)
      ConnectionManager.onCreatorFinished(retryCounter, owner, future, sessionKey, attempt, logPrefix, creator, localLifetimeDef)
    }
    finally {
      // The finally block runs on every return above as well as after the catch, and only the
      // choice of closing debug message depends on the flag.
      if (finishedWithoutSession) {
        LOG.debug { logPrefix + decodeString(-417982230 - -(-19098).toChar().code, 417982230 - (-9202).toChar().code, 85268403683118L.toInt()) }
      }
      else {
        LOG.debug { logPrefix + decodeString(-417982230 - -(-19095).toChar().code, -417982230 - -(-25303).toChar().code, 85268403683118L.toInt()) }
      }
    }
  }

}

/**
 * Turns slotBits into a table index, decodes that encodedStrings entry the first time it is asked
 * for and returns the cached string afterwards.
 */
private fun decodeString(slotBits: Int, keyBits: Int, classKey: Int): String {
  // Only the low 16 bits are kept, and the result must fall inside the 18-slot tables or the array
  // access throws.
  val index = (slotBits xor classKey xor 0xffffb17a.toInt()) and 0xffff

  if (decodedStrings[index] == null) {
    // The !! throws if the chosen slot of encodedStrings was never filled.
    val chars = encodedStrings[index]!!.toCharArray()
    // The low byte of the first char picks an offset from a fixed table of 256 cases, with the
    // else branch covering 255.
    val offset: Int = when (0xff and chars[0].code) {
      0 -> 137
      1 -> 246
      2 -> 245
      3 -> 156
      4 -> 170
      5 -> 225
      6 -> 209
      7 -> 224
      8 -> 100
      9 -> 243
      10 -> 110
      11 -> 204
      12 -> 165
      13 -> 230
      14 -> 201
      15 -> 82
      16 -> 199
      17 -> 244
      18 -> 115
      19 -> 194
      20 -> 53
      21 -> 217
      22 -> 118
      23 -> 72
      24 -> 142
      25 -> 116
      26 -> 21
      27 -> 9
      28 -> 247
      29 -> 233
      30 -> 90
      31 -> 123
      32 -> 251
      33 -> 151
      34 -> 2
      35 -> 208
      36 -> 79
      37 -> 93
      38 -> 179
      39 -> 254
      40 -> 214
      41 -> 75
      42 -> 105
      43 -> 86
      44 -> 68
      45 -> 36
      46 -> 18
      47 -> 46
      48 -> 145
      49 -> 132
      50 -> 24
      51 -> 25
      52 -> 62
      53 -> 228
      54 -> 6
      55 -> 206
      56 -> 238
      57 -> 43
      58 -> 17
      59 -> 128
      60 -> 27
      61 -> 29
      62 -> 183
      63 -> 26
      64 -> 195
      65 -> 113
      66 -> 190
      67 -> 97
      68 -> 83
      69 -> 124
      70 -> 81
      71 -> 16
      72 -> 65
      73 -> 252
      74 -> 134
      75 -> 76
      76 -> 169
      77 -> 139
      78 -> 38
      79 -> 98
      80 -> 57
      81 -> 227
      82 -> 1
      83 -> 50
      84 -> 13
      85 -> 22
      86 -> 189
      87 -> 213
      88 -> 7
      89 -> 148
      90 -> 182
      91 -> 30
      92 -> 176
      93 -> 141
      94 -> 236
      95 -> 168
      96 -> 91
      97 -> 185
      98 -> 196
      99 -> 77
      100 -> 133
      101 -> 241
      102 -> 160
      103 -> 218
      104 -> 158
      105 -> 99
      106 -> 8
      107 -> 140
      108 -> 143
      109 -> 135
      110 -> 104
      111 -> 102
      112 -> 188
      113 -> 157
      114 -> 108
      115 -> 171
      116 -> 84
      117 -> 94
      118 -> 74
      119 -> 19
      120 -> 37
      121 -> 109
      122 -> 155
      123 -> 78
      124 -> 167
      125 -> 229
      126 -> 203
      127 -> 250
      128 -> 10
      129 -> 23
      130 -> 88
      131 -> 85
      132 -> 232
      133 -> 210
      134 -> 159
      135 -> 125
      136 -> 71
      137 -> 144
      138 -> 55
      139 -> 73
      140 -> 119
      141 -> 66
      142 -> 120
      143 -> 222
      144 -> 114
      145 -> 212
      146 -> 101
      147 -> 193
      148 -> 127
      149 -> 92
      150 -> 184
      151 -> 164
      152 -> 103
      153 -> 96
      154 -> 242
      155 -> 32
      156 -> 248
      157 -> 173
      158 -> 34
      159 -> 40
      160 -> 20
      161 -> 33
      162 -> 200
      163 -> 70
      164 -> 89
      165 -> 172
      166 -> 221
      167 -> 235
      168 -> 136
      169 -> 39
      170 -> 220
      171 -> 107
      172 -> 60
      173 -> 12
      174 -> 15
      175 -> 49
      176 -> 54
      177 -> 191
      178 -> 5
      179 -> 239
      180 -> 64
      181 -> 44
      182 -> 58
      183 -> 111
      184 -> 154
      185 -> 4
      186 -> 80
      187 -> 45
      188 -> 56
      189 -> 117
      190 -> 41
      191 -> 0
      192 -> 153
      193 -> 48
      194 -> 28
      195 -> 42
      196 -> 14
      197 -> 240
      198 -> 237
      199 -> 152
      200 -> 51
      201 -> 106
      202 -> 149
      203 -> 59
      204 -> 47
      205 -> 166
      206 -> 181
      207 -> 187
      208 -> 138
      209 -> 122
      210 -> 216
      211 -> 198
      212 -> 180
      213 -> 112
      214 -> 211
      215 -> 161
      216 -> 231
      217 -> 147
      218 -> 205
      219 -> 150
      220 -> 186
      221 -> 121
      222 -> 162
      223 -> 35
      224 -> 197
      225 -> 255
      226 -> 95
      227 -> 87
      228 -> 130
      229 -> 129
      230 -> 219
      231 -> 174
      232 -> 202
      233 -> 131
      234 -> 253
      235 -> 163
      236 -> 177
      237 -> 207
      238 -> 11
      239 -> 61
      240 -> 223
      241 -> 126
      242 -> 178
      243 -> 52
      244 -> 234
      245 -> 63
      246 -> 175
      247 -> 226
      248 -> 67
      249 -> 3
      250 -> 192
      251 -> 69
      252 -> 249
      253 -> 31
      254 -> 146
      else -> 215
    }

    // Two running keys are derived from the low and high bytes of keyBits xor classKey, each
    // reduced by offset and wrapped into 0..255; for example, a byte of 10 with offset 137 gives
    // -127, which becomes 129.
    var evenKey = (((keyBits xor classKey) and 0xff) - offset)
    if (evenKey < 0) evenKey += 256
    var oddKey = (((keyBits xor classKey) and 0xffff) ushr 8) - offset
    if (oddKey < 0) oddKey += 256

    // Even positions use evenKey and odd positions use oddKey, so the two interleaved sequences
    // are decoded independently.
    for (pos in chars.indices) {
      val ch = chars[pos]
      if (pos % 2 == 0) {
        chars[pos] = (ch.code xor evenKey).toChar()
        // chars[pos] already holds the decoded char, so the next key mixes that char with the old
        // key rotated left by 5 within 8 bits.
        evenKey = (chars[pos].code xor ((evenKey shl 5) or (evenKey ushr 3))) and 0xff
      }
      else {
        chars[pos] = (ch.code xor oddKey).toChar()
        oddKey = (chars[pos].code xor ((oddKey shl 5) or (oddKey ushr 3))) and 0xff
      }
    }

    // The result is interned and stored, so later calls for the same index skip decoding.
    decodedStrings[index] = String(chars).intern()
  }

  return decodedStrings[index]!!
}

/**
 * The mask repeats every 7 chars, so position 8 of a chunk uses chunkMask[1], which is 11.
 */
private val chunkMask = intArrayOf(34, 11, 75, 74, 23, 45, 65)

// Splits a packed literal into chunks (each later chunk is preceded by its length char)
// and unmasks every chunk into out, starting at start; returns the next free slot.
private fun unpackChunks(packed: String, firstLength: Int, key: Int, out: Array<String?>, start: Int): Int {
  var count = start
  var pos = 0
  var chunkLength = firstLength
  while (true) {
    // Each chunk must have a length of at least 1, because the do-while below touches chars[0]
    // before it checks the size.
    val chars = packed.substring(pos, pos + chunkLength).toCharArray()
    var j = 0
    do {
      // Each char is xored with the call's key combined with the cyclic mask value for its
      // position in the chunk.
      chars[j] = (chars[j].code xor (key xor chunkMask[j % 7])).toChar()
      j++
    } while (j < chars.size)
    out[count++] = String(chars).intern()
    pos += chunkLength
    // Returning here hands back the first unused slot so a later call can continue filling the
    // same array.
    if (pos >= packed.length) return count
    // The char after a chunk holds the next chunk's length as its code and is skipped before the
    // next chunk is read.
    chunkLength = packed[pos].code
    pos++
  }
}

@Suppress("SpellCheckingInspection")
private val encodedStrings: Array<String?> = arrayOfNulls<String>(18).also {
  val next = unpackChunks("", 21, 71, it, 0)
  unpackChunks("", 25, 46, it, next)
}
@Suppress("SpellCheckingInspection")
private val decodedStrings = arrayOfNulls<String>(18)
