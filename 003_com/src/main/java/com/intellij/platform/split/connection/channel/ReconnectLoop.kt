/*
 * Runs a suspending loop that reads frames from a FramedConnection's channel and passes each to
 * the connection's frame queue. When reading ends for any reason, it closes the channel and both
 * queues. The only entry point is run. It uses the connection's readFrame, enqueueFrame,
 * emitError, channel, frameQueue and errorQueue. The fixed text of each log message comes from a
 * private companion table: its entries are unpacked once when the class initializes and decoded
 * into a shared cache on first use.
 */
package com.intellij.platform.split.connection.channel

import java.io.IOException
import java.nio.channels.ClosedByInterruptException
import java.nio.channels.ClosedChannelException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import tlschannel.NeedsReadException

/**
 * Reads frames from the connection until the scope is no longer active, the read channel is closed,
 * a null frame is read or an error occurs. Each frame read is handed to [FramedConnection.sendFrame].
 *
 * Failures without a dedicated handler are reported through [FramedConnection.emitErrorOf],
 * unless their message contains a known marker.
 *
 * Once reading stops, the read channel, the frame queue and the error queue are closed,
 * ignoring any failure while doing so.
 */
private class ReconnectLoop(private val frameReader: FramedConnection) {
  /**
   * Pass the scope whose cancellation should end the loop; isActive is checked only before each
   * read, not during one.
   */
  suspend fun run(scope: CoroutineScope) {
    logger.info("${frameReader.name}${decode(405792720 + 11665, -405792720 - 22405, STRING_KEY.toInt())}")

    try {
      // Both conditions are rechecked before every read; if the channel is already closed on
      // entry, no read happens and control goes straight to the teardown.
      while (scope.isActive && frameReader.channel.isOpen) {
        val frame = frameReader.readFrame()
        // A null frame ends the loop normally, without emitting any error.
        if (frame == null) {
          logger.info("${frameReader.name}${decode(405792720 + 11664, -405792720 - 33700, STRING_KEY.toInt())}")
          break
        }

        frameReader.enqueueFrame(frame)
      }
    }
    catch (_: CancellationException) {
      // Cancellation, both interrupt kinds, a closed channel and NeedsReadException are each only
      // logged and never emitted. The CancellationException is not rethrown, so run still reaches
      // the teardown below.
      logger.info("${frameReader.name}${decode(405792720 + 11667, 405792720 + 29450, STRING_KEY.toInt())}")
    }
    catch (_: ClosedByInterruptException) {
      logger.info("${frameReader.name}${decode(405792720 + 11666, -405792720 - 20676, STRING_KEY.toInt())}")
    }
    catch (_: InterruptedException) {
      logger.info("${frameReader.name}${decode(405792720 + 11669, -405792720 - 8989, STRING_KEY.toInt())}")
    }
    catch (_: ClosedChannelException) {
      logger.info("${frameReader.name}${decode(405792720 + 11668, 405792720 + 32626, STRING_KEY.toInt())}")
    }
    catch (_: NeedsReadException) {
      logger.info("${frameReader.name}${decode(405792720 + 11671, -405792720 - 11124, STRING_KEY.toInt())}")
    }
    catch (err: Throwable) {
      // Every other failure is logged here first; the message check below decides whether it is
      // forwarded.
      logger.info("${frameReader.name}${decode(405792720 + 11670, 405792720 + 8120, STRING_KEY.toInt())}${err.message}")

      // A null message counts as not containing the marker, because the safe call yields null and
      // null != true, so such errors are still forwarded.
      if (err.message?.contains(decode(405792720 + 11673, 405792720 + 31476, STRING_KEY.toInt())) != true) {
        // IOExceptions skip the error-level log; any other type is also logged with its stack
        // trace.
        if (err !is IOException) {
          logger.error("${frameReader.name}${decode(405792720 + 11672, 405792720 + 37136, STRING_KEY.toInt())}${err.message}", err)
        }

        logger.info("${frameReader.name}${decode(405792720 + 11675, -405792720 - 36098, STRING_KEY.toInt())}${err.message}")
        // This runs before the teardown closes the error queue.
        frameReader.emitError(err)
      }
    }

    // Each close has its own runCatching, so a failure closing one resource does not stop the
    // others. The order is the read channel, then the frame queue, then the error queue.
    runCatching {
      logger.info("${frameReader.name}${decode(405792720 + 11674, 405792720 + 17474, STRING_KEY.toInt())}${frameReader.channel.hashCode()}${decode(405792720 + 11677, 405792720 + 25134, STRING_KEY.toInt())}${frameReader.channel.isOpen}")
      frameReader.channel.close()
    }

    runCatching {
      logger.info("${frameReader.name}${decode(405792720 + 11676, -405792720 - 25795, STRING_KEY.toInt())}")
      frameReader.frameQueue.channel.close()
    }

    runCatching {
      logger.info("${frameReader.name}${decode(405792720 + 11679, -405792720 - 15475, STRING_KEY.toInt())}")
      frameReader.errorQueue.channel.close()
    }
  }

  private companion object {
    /**
     * Only its Int truncation is used, passed as the key to every decode call.
     */
    const val STRING_KEY = 14371366376701L

    // Encoded string table and the lazily filled cache of decoded entries.
    private val encodedStrings: Array<String?>
    /**
     * Shares slots with encodedStrings; a null entry means that slot has not been decoded yet.
     */
    private val decodedStrings: Array<String?>

    init {
      // Both arrays hold 16 entries, so every slot that decode computes must fall in 0..15.
      val strings = arrayOfNulls<String>(16)
      // The first segment fills slots from 0, and its returned count becomes the second segment's
      // start, so the two segments occupy consecutive slots.
      val count = unpackSegment("", '+'.code, 9, strings, 0)
      unpackSegment("", '3'.code, 10, strings, count)
      encodedStrings = strings
      decodedStrings = arrayOfNulls(16)
    }

    // Splits a length-prefixed segment into entries, unmasking each one; returns the next free slot.
    private fun unpackSegment(data: String, firstLength: Int, salt: Int, into: Array<String?>, start: Int): Int {
      var count = start
      // Only the first entry's length comes from the parameter; each later length is read from the
      // character right after the previous entry, and that character is then skipped.
      var length = firstLength
      var position = 0
      while (true) {
        val chars = data.substring(position, position + length).toCharArray()
        var index = 0
        do {
          // The mask cycles with period 7, so index 8 uses the same mask as index 1; each mask is
          // combined with the segment's salt.
          val mask = when (index % 7) {
            0 -> 51; 1 -> 125; 2 -> 71; 3 -> 78; 4 -> 57; 5 -> 7
            else -> 19
          }
          chars[index] = (chars[index].code xor (salt xor mask)).toChar()
          index++
        }
        while (index < chars.size)
        into[count++] = String(chars).intern()
        position += length
        if (position >= data.length) {
          return count
        }
        length = data[position].code
        position++
      }
    }

    // Decodes the table entry selected by id and key, caching the result.
    private fun decode(id: Int, seed: Int, key: Int): String {
      // The slot mixes id, key and a fixed constant and keeps the low 16 bits; seed plays no part
      // in choosing the slot, only in the per-character keys.
      val slot = (id xor key xor 0x19c) and 0xffff
      // Each slot is decoded once; later calls return the cached string.
      if (decodedStrings[slot] == null) {
        val chars = encodedStrings[slot]!!.toCharArray()
        // The salt comes from the low byte of the entry's first character, looked up in a fixed
        // 256-value substitution.
        val salt = when (chars[0].code and 0xff) {
          0 -> 153; 1 -> 25; 2 -> 91; 3 -> 119; 4 -> 17; 5 -> 223; 6 -> 216; 7 -> 99
          8 -> 242; 9 -> 187; 10 -> 179; 11 -> 140; 12 -> 111; 13 -> 229; 14 -> 135; 15 -> 21
          16 -> 253; 17 -> 134; 18 -> 161; 19 -> 233; 20 -> 27; 21 -> 192; 22 -> 7; 23 -> 246
          24 -> 125; 25 -> 206; 26 -> 100; 27 -> 107; 28 -> 166; 29 -> 126; 30 -> 195; 31 -> 193
          32 -> 117; 33 -> 36; 34 -> 221; 35 -> 247; 36 -> 63; 37 -> 105; 38 -> 87; 39 -> 235
          40 -> 213; 41 -> 122; 42 -> 155; 43 -> 228; 44 -> 132; 45 -> 73; 46 -> 50; 47 -> 204
          48 -> 60; 49 -> 96; 50 -> 218; 51 -> 10; 52 -> 200; 53 -> 214; 54 -> 11; 55 -> 5
          56 -> 177; 57 -> 22; 58 -> 152; 59 -> 1; 60 -> 86; 61 -> 191; 62 -> 254; 63 -> 26
          64 -> 234; 65 -> 43; 66 -> 23; 67 -> 18; 68 -> 172; 69 -> 136; 70 -> 138; 71 -> 250
          72 -> 61; 73 -> 82; 74 -> 80; 75 -> 149; 76 -> 24; 77 -> 227; 78 -> 203; 79 -> 109
          80 -> 208; 81 -> 101; 82 -> 44; 83 -> 183; 84 -> 128; 85 -> 131; 86 -> 89; 87 -> 154
          88 -> 245; 89 -> 65; 90 -> 205; 91 -> 194; 92 -> 67; 93 -> 178; 94 -> 171; 95 -> 59
          96 -> 15; 97 -> 165; 98 -> 9; 99 -> 14; 100 -> 143; 101 -> 170; 102 -> 104; 103 -> 114
          104 -> 38; 105 -> 4; 106 -> 146; 107 -> 211; 108 -> 190; 109 -> 212; 110 -> 189; 111 -> 199
          112 -> 240; 113 -> 176; 114 -> 37; 115 -> 232; 116 -> 173; 117 -> 81; 118 -> 226; 119 -> 110
          120 -> 83; 121 -> 141; 122 -> 163; 123 -> 124; 124 -> 201; 125 -> 184; 126 -> 29; 127 -> 93
          128 -> 30; 129 -> 188; 130 -> 3; 131 -> 112; 132 -> 55; 133 -> 148; 134 -> 42; 135 -> 209
          136 -> 108; 137 -> 75; 138 -> 159; 139 -> 8; 140 -> 103; 141 -> 95; 142 -> 121; 143 -> 182
          144 -> 238; 145 -> 57; 146 -> 70; 147 -> 225; 148 -> 52; 149 -> 13; 150 -> 34; 151 -> 51
          152 -> 54; 153 -> 53; 154 -> 77; 155 -> 150; 156 -> 243; 157 -> 175; 158 -> 12; 159 -> 6
          160 -> 222; 161 -> 249; 162 -> 79; 163 -> 142; 164 -> 19; 165 -> 92; 166 -> 72; 167 -> 181
          168 -> 58; 169 -> 158; 170 -> 168; 171 -> 224; 172 -> 139; 173 -> 169; 174 -> 39; 175 -> 88
          176 -> 62; 177 -> 186; 178 -> 123; 179 -> 237; 180 -> 197; 181 -> 106; 182 -> 98; 183 -> 130
          184 -> 230; 185 -> 255; 186 -> 102; 187 -> 185; 188 -> 33; 189 -> 45; 190 -> 157; 191 -> 20
          192 -> 31; 193 -> 252; 194 -> 145; 195 -> 46; 196 -> 64; 197 -> 137; 198 -> 167; 199 -> 198
          200 -> 35; 201 -> 66; 202 -> 90; 203 -> 248; 204 -> 162; 205 -> 164; 206 -> 40; 207 -> 120
          208 -> 69; 209 -> 236; 210 -> 84; 211 -> 0; 212 -> 215; 213 -> 251; 214 -> 2; 215 -> 133
          216 -> 231; 217 -> 144; 218 -> 116; 219 -> 202; 220 -> 94; 221 -> 210; 222 -> 68; 223 -> 129
          224 -> 28; 225 -> 113; 226 -> 127; 227 -> 244; 228 -> 47; 229 -> 56; 230 -> 85; 231 -> 196
          232 -> 16; 233 -> 115; 234 -> 151; 235 -> 97; 236 -> 156; 237 -> 41; 238 -> 220; 239 -> 241
          240 -> 76; 241 -> 78; 242 -> 174; 243 -> 239; 244 -> 32; 245 -> 160; 246 -> 219; 247 -> 217
          248 -> 207; 249 -> 74; 250 -> 118; 251 -> 49; 252 -> 180; 253 -> 147; 254 -> 71
          else -> 48
        }
        val mixed = seed xor key
        // Even and odd positions get separate starting keys from the low and the second byte of
        // seed xor key, each minus the salt and wrapped into 0..255. For example, a byte of 10
        // with salt 20 gives -10, which becomes 246.
        var evenKey = (mixed and 0xff) - salt
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - salt
        if (oddKey < 0) {
          oddKey += 256
        }
        for (index in chars.indices) {
          if (index % 2 == 0) {
            chars[index] = (chars[index].code xor evenKey).toChar()
            // The key is rotated right by 3 within a byte and mixed with the just-decoded
            // character, so each output depends on all earlier characters of the same parity.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[index].code) and 0xff
          }
          else {
            chars[index] = (chars[index].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[index].code) and 0xff
          }
        }
        decodedStrings[slot] = String(chars).intern()
      }
      // Non-null here because an empty slot was filled above.
      return decodedStrings[slot]!!
    }
  }
}
