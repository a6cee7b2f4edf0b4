/*
 * Decides, for one requested session, which incoming wire gets the connection and what answer each
 * caller receives. The state arrives once through stateFuture, which the host fills after the
 * first connect call asks for confirmation. That state becomes a single (wire, state) pair in
 * resultFuture, and every connect call maps that same pair into its own H answer. The chosen wire
 * is the first acceptable wire seen, or else the first wire added. Once the result is known, the
 * lifetime ends when no wire was chosen or when the chosen wire reports a value other than B or l,
 * and ending it unregisters the handler from host.
 */
package com.jetbrains.rdserver.session2

import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.split.connection.c.B
import com.intellij.platform.split.connection.c.H
import com.intellij.platform.split.connection.c.g
import com.intellij.platform.split.connection.c.l
import com.jetbrains.rd.platform.util.delayFuture
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.session.ActionTimestampRegistry
import com.jetbrains.rdserver.session.SessionInfo
import java.time.Duration
import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicBoolean

/**
 * One instance serves every wire that connects for the same session; callers call connect once per
 * wire and may call terminate to drop the handler early.
 */
class ConnectionRequestHandler(
  val host: ActionTimestampRegistry,
  val session: SessionInfo,
  private val confirmationNeeded: Boolean,
) {
  val title = session.title
  val description = session.description

  /**
   * Ending this lifetime runs notifyClosed and cancels the subscription made in adviseFlow;
   * notifyClosed is called from nowhere else.
   */
  private val lifetime = LifetimeDefinition()
  /**
   * Completed by host.askForConfirmationIfNeeded with the raw state, before any wire is bound to
   * it.
   */
  private val stateFuture = CompletableFuture<ConnectionState>()
  /**
   * Only the first completion counts; the wire is null only for USER_DECLINED and
   * GUEST_LIMIT_REACHED, which finish without choosing a wire.
   */
  private val resultFuture = CompletableFuture<Pair<g?, ConnectionState>>()

  private val wires = mutableListOf<g>()
  /**
   * Guards requestConfirmation so the host is asked once even when several wires connect.
   */
  private val confirmationRequested = AtomicBoolean()
  /**
   * The first wire that passed canAcceptWire; it is set once and never cleared here.
   */
  private var activeWire: g? = null

  init {
    // Declines and guest limits need no wire, so they finish at once; any other state goes through
    // retryState to wait for a wire.
    stateFuture.thenAccept { state ->
      when (state) {
        ConnectionState.USER_DECLINED, ConnectionState.GUEST_LIMIT_REACHED -> resultFuture.complete(null to state)
        else -> retryState(state)
      }
    }
    lifetime.onTermination { notifyClosed() }
    // Runs only after a result exists, so adviseFlow watches the wire that was actually chosen.
    resultFuture.handle { result, exception -> adviseFlow(result, exception) }
  }

  fun terminate() {
    lifetime.terminate()
  }

  private fun onStateReceived(state: ConnectionState) {
    // The delayed call from retryState and the immediate call from connect can both arrive here;
    // whichever comes second returns without effect.
    if (resultFuture.isDone) return
    // stateFuture reaches the host only from connect, after a wire has been added, so wires is not
    // empty by the time a state arrives.
    val wire = activeWire ?: wires.first()
    if (LOG.isDebugEnabled) LOG.debug(
      decryptString(1228445574, -1228448353, -1228456508) + wire.G() +
        decryptString(1228445575, 1228455728, -1228456508) + title, null)
    resultFuture.complete(Pair(wire, state))
  }

  private fun requestConfirmation(sessionInfo: SessionInfo, wire: g) {
    if (confirmationRequested.compareAndSet(false, true)) {
      host.askForConfirmationIfNeeded(title, sessionInfo, wire, stateFuture)
    }
  }

  private fun canAcceptWire(wire: g): Boolean {
    // Any null in the nested G() lookups counts as not acceptable.
    val latestRequest = wire.G()?.G()
    return latestRequest?.c() ?: false
  }

  fun connect(wire: g, sessionInfo: SessionInfo): CompletableFuture<H> {
    if (canAcceptWire(wire)) {
      // A later acceptable wire never replaces the first one.
      if (activeWire == null) {
        if (LOG.isDebugEnabled) LOG.debug(
          decryptString(-356598582, 356601218, 356587148) + wire.G() +
            decryptString(-356598581, -356594425, 356587148), null)
        activeWire = wire
        // If the state arrived while retryState is still waiting out its delay, the result is
        // produced now for this wire, and the delayed call later finds resultFuture done.
        if (stateFuture.isDone) {
          if (LOG.isDebugEnabled) LOG.debug(decryptString(-356598588, -356584225, 356587148) + stateFuture.get(), null)
          onStateReceived(stateFuture.get())
        }
      }
    }
    // Added even when not acceptable, so it can still serve as the fallback in onStateReceived or
    // receive DECLINED.
    synchronized(wires) { wires.add(wire) }
    if (LOG.isDebugEnabled) LOG.debug(
      decryptString(-356598586, -356603583, 356587148) + wire.G() +
        decryptString(-356598585, -356599695, 356587148) + title, null)
    requestConfirmation(sessionInfo, wire)
    // All callers share resultFuture, but each answer is computed against the wire that caller
    // passed in.
    return resultFuture.handle { (w, state), _ -> decideAcceptance(wire, w, state) }
  }

  private fun notifyClosed() {
    if (LOG.isDebugEnabled) LOG.debug(
      decryptString(1933598703, 1933605514, -1933576799) + title +
        decryptString(1933598702, 1933601850, -1933576799), null)
    host.unregister(this)
  }

  private fun adviseFlow(pair: Pair<g?, ConnectionState>, e: Throwable?): Any {
    // No chosen wire means a decline or guest limit, so the lifetime ends immediately and the
    // handler unregisters.
    val wire = pair.first ?: return lifetime.terminate()

    val propertyFlow = wire.G() ?: return lifetime.terminate()
    // The subscription lasts as long as lifetime; B and l keep the session open, and any other
    // value ends it.
    return propertyFlow.advise(lifetime.lifetime) { value ->
      when (value) {
        B, l -> {}
        else -> lifetime.terminate()
      }
    }
  }

  private fun decideAcceptance(
    relatedWire: g,
    activeWire: g?,
    state: ConnectionState
  ): H {
    if (LOG.isDebugEnabled) LOG.debug(
      decryptString(-613169812, 613166511, 613183293) + relatedWire.G() +
        decryptString(-613169809, -613171863, 613183293) + activeWire?.G() +
        decryptString(-613169810, 613159542, 613183293) + state, null)
    val asking = relatedWire
    val alreadyAccepted = activeWire
    // Compares by identity. With wires A and B connected and A chosen, A's caller gets the mapped
    // state and B's caller gets DECLINED. A null chosen wire lets every caller receive the
    // early-finish state.
    val freeToAccept = alreadyAccepted == null || (alreadyAccepted === asking)
    if (LOG.isDebugEnabled) LOG.debug(decryptString(-613169815, -613159391, 613183293) + freeToAccept, null)
    if (!freeToAccept) return H.DECLINED
    // USER_DECLINED and any state not listed map to H.USER_DECLINED.
    return when (state) {
      ConnectionState.ACCEPTED -> H.ACCEPTED
      ConnectionState.PASSWORD_REQUIRED -> H.PASSWORD_REQUIRED
      ConnectionState.GUEST_LIMIT_REACHED -> H.GUEST_LIMIT_REACHED
      else -> H.USER_DECLINED
    }
  }

  private fun retryState(state: ConnectionState?) {
    // With no acceptable wire yet, this waits two seconds so one can still connect. For example, a
    // state arriving at 0 s and an acceptable wire at 1 s lets connect finish the result at 1 s,
    // and the call at 2 s returns early. If no acceptable wire ever connects, the first added wire
    // is used.
    if (activeWire == null) {
      delayFuture(Duration.ofSeconds(2)).thenAccept { onStateReceived(state!!) }
    } else {
      onStateReceived(state!!)
    }
  }

  companion object {
    /**
     * The second call starts writing at the index the first one returned, so both packed inputs
     * share the 22 slots.
     */
    private val encryptedStrings: Array<String?> = arrayOfNulls<String>(22).also { table ->
      val count = unpackStrings("", 17, 7, table, 0)
      unpackStrings("", 36, 79, table, count)
    }
    /**
     * Uses the same indexes as encryptedStrings; each slot stays null until decryptString first
     * asks for it.
     */
    private val decryptedStrings = arrayOfNulls<String>(22)
    private val LOG = Logger.getInstance(ConnectionRequestHandler::class.java)

    // Entries are stored one after another; every entry after the first is preceded by its length as a char.
    private fun unpackStrings(data: String, firstLength: Int, seed: Int, table: Array<String?>, start: Int): Int {
      var count = start
      var position = 0
      var length = firstLength
      while (true) {
        val chars = data.substring(position, position + length).toCharArray()
        // The xor key cycles every seven chars and restarts at zero for each entry.
        for (i in chars.indices) {
          chars[i] = (chars[i].code xor (seed xor roundKey(i % 7))).toChar()
        }
        table[count++] = String(chars).intern()
        position += length
        // Returns the next free slot index, which the second call in the initializer uses as its
        // start.
        if (position >= data.length) return count
        length = data[position].code
        position++
      }
    }

    /**
     * Called only with i % 7, so only 0..6 occur, and 6 falls to the else branch.
     */
    private fun roundKey(index: Int): Int = when (index) {
      0 -> 112
      1 -> 16
      2 -> 18
      3 -> 55
      4 -> 3
      5 -> 63
      else -> 90
    }

    // Decodes a packed string on first use and caches the result.
    private fun decryptString(id: Int, key: Int, seed: Int): String {
      // The slot depends only on id and seed; key is used only to derive the two decoding keys
      // below.
      val index = (id xor seed xor 0xffffaa40.toInt()) and 0xffff
      if (decryptedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        // The first stored char, masked to a byte, picks the shift from keyShift.
        val shift = keyShift(chars[0].code and 0xff)
        val mixed = key xor seed
        // Even positions start from the low byte of key xor seed and odd positions from the next
        // byte, each reduced by shift and wrapped into 0..255; for example, 10 - 20 = -10 becomes
        // 246.
        var even = (mixed and 0xff) - shift
        if (even < 0) even += 256
        var odd = ((mixed and 0xffff) ushr 8) - shift
        if (odd < 0) odd += 256
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor even).toChar()
            // After each char, the running key is rotated right by three bits within one byte and
            // xored with the decoded char, so each position depends on all earlier chars of the
            // same parity; for example, 0x01 rotates to 0x20.
            even = (((even ushr 3) or (even shl 5)) xor chars[i].code) and 0xff
          } else {
            chars[i] = (chars[i].code xor odd).toChar()
            odd = (((odd ushr 3) or (odd shl 5)) xor chars[i].code) and 0xff
          }
        }
        decryptedStrings[index] = String(chars).intern()
      }
      return decryptedStrings[index]!!
    }

    /**
     * Maps a byte value to a shift; 255, and any value outside 0..254, takes the else branch.
     */
    private fun keyShift(value: Int): Int = when (value) {
      0 -> 133
      1 -> 52
      2 -> 91
      3 -> 93
      4 -> 71
      5 -> 212
      6 -> 137
      7 -> 104
      8 -> 157
      9 -> 34
      10 -> 242
      11 -> 41
      12 -> 9
      13 -> 239
      14 -> 209
      15 -> 183
      16 -> 128
      17 -> 37
      18 -> 154
      19 -> 83
      20 -> 224
      21 -> 44
      22 -> 218
      23 -> 232
      24 -> 131
      25 -> 249
      26 -> 59
      27 -> 158
      28 -> 111
      29 -> 165
      30 -> 33
      31 -> 35
      32 -> 180
      33 -> 193
      34 -> 20
      35 -> 17
      36 -> 225
      37 -> 58
      38 -> 238
      39 -> 231
      40 -> 3
      41 -> 99
      42 -> 163
      43 -> 21
      44 -> 251
      45 -> 105
      46 -> 145
      47 -> 43
      48 -> 214
      49 -> 227
      50 -> 178
      51 -> 22
      52 -> 103
      53 -> 31
      54 -> 4
      55 -> 108
      56 -> 96
      57 -> 54
      58 -> 150
      59 -> 222
      60 -> 66
      61 -> 181
      62 -> 153
      63 -> 142
      64 -> 130
      65 -> 15
      66 -> 195
      67 -> 97
      68 -> 188
      69 -> 7
      70 -> 123
      71 -> 190
      72 -> 114
      73 -> 160
      74 -> 121
      75 -> 49
      76 -> 132
      77 -> 87
      78 -> 177
      79 -> 92
      80 -> 220
      81 -> 42
      82 -> 69
      83 -> 78
      84 -> 65
      85 -> 61
      86 -> 245
      87 -> 144
      88 -> 24
      89 -> 162
      90 -> 36
      91 -> 140
      92 -> 159
      93 -> 14
      94 -> 113
      95 -> 98
      96 -> 106
      97 -> 203
      98 -> 89
      99 -> 53
      100 -> 235
      101 -> 60
      102 -> 176
      103 -> 57
      104 -> 23
      105 -> 201
      106 -> 94
      107 -> 85
      108 -> 100
      109 -> 117
      110 -> 72
      111 -> 208
      112 -> 230
      113 -> 206
      114 -> 229
      115 -> 148
      116 -> 28
      117 -> 45
      118 -> 107
      119 -> 152
      120 -> 88
      121 -> 48
      122 -> 241
      123 -> 64
      124 -> 125
      125 -> 135
      126 -> 12
      127 -> 173
      128 -> 187
      129 -> 95
      130 -> 170
      131 -> 38
      132 -> 182
      133 -> 200
      134 -> 0
      135 -> 73
      136 -> 116
      137 -> 101
      138 -> 250
      139 -> 253
      140 -> 213
      141 -> 155
      142 -> 226
      143 -> 80
      144 -> 146
      145 -> 16
      146 -> 75
      147 -> 255
      148 -> 50
      149 -> 63
      150 -> 118
      151 -> 196
      152 -> 6
      153 -> 67
      154 -> 149
      155 -> 211
      156 -> 84
      157 -> 68
      158 -> 32
      159 -> 223
      160 -> 254
      161 -> 204
      162 -> 112
      163 -> 25
      164 -> 1
      165 -> 46
      166 -> 236
      167 -> 115
      168 -> 174
      169 -> 102
      170 -> 18
      171 -> 8
      172 -> 168
      173 -> 199
      174 -> 186
      175 -> 185
      176 -> 79
      177 -> 126
      178 -> 90
      179 -> 62
      180 -> 143
      181 -> 219
      182 -> 55
      183 -> 141
      184 -> 169
      185 -> 13
      186 -> 216
      187 -> 19
      188 -> 86
      189 -> 110
      190 -> 147
      191 -> 246
      192 -> 179
      193 -> 151
      194 -> 202
      195 -> 189
      196 -> 175
      197 -> 205
      198 -> 172
      199 -> 228
      200 -> 29
      201 -> 10
      202 -> 74
      203 -> 161
      204 -> 248
      205 -> 166
      206 -> 240
      207 -> 139
      208 -> 56
      209 -> 124
      210 -> 237
      211 -> 234
      212 -> 5
      213 -> 138
      214 -> 81
      215 -> 210
      216 -> 156
      217 -> 252
      218 -> 247
      219 -> 30
      220 -> 2
      221 -> 217
      222 -> 191
      223 -> 11
      224 -> 233
      225 -> 82
      226 -> 194
      227 -> 244
      228 -> 164
      229 -> 127
      230 -> 77
      231 -> 192
      232 -> 221
      233 -> 243
      234 -> 27
      235 -> 129
      236 -> 51
      237 -> 70
      238 -> 122
      239 -> 39
      240 -> 109
      241 -> 207
      242 -> 120
      243 -> 76
      244 -> 26
      245 -> 197
      246 -> 119
      247 -> 184
      248 -> 215
      249 -> 136
      250 -> 134
      251 -> 167
      252 -> 40
      253 -> 198
      254 -> 47
      else -> 171
    }
  }
}
