/*
 * Wraps an already-open SocketChannel as a Connection, exposing it as a ByteChannel and reporting
 * its lifecycle as ConnectionState values on a thread-safe property. Construction checks that the
 * channel is open, subscribes a logger to every state change, and launches runLoop on
 * Dispatchers.IO, bound to the given lifetime with closeChannel as the termination action. runLoop
 * first completes a pending connect, then polls until the socket is no longer connected,
 * publishing ConnectedState, ClosedState or ErrorState along the way. Log and error text comes
 * from a string table in the companion object that is decoded lazily and cached.
 */
package com.intellij.platform.split.connection.api

import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.trace
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.platform.split.connection.shared.settings.services.ConnectionServices
import com.intellij.platform.split.connection.property.ClosedState
import com.intellij.platform.split.connection.property.ConnectedState
import com.intellij.platform.split.connection.property.ConnectionState
import com.intellij.platform.split.connection.property.ErrorState
import com.intellij.platform.split.connection.property.ThreadSafeProperty
import com.jetbrains.rd.platform.codeWithMe.util.launchAndJoinOnTerminationWithSoftCancellation
import com.jetbrains.rd.util.Maybe
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.adviseWithPrev
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.runInterruptible
import java.io.IOException
import java.nio.channels.ByteChannel
import java.nio.channels.SocketChannel
import java.util.concurrent.CancellationException
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/**
 * Connection over a [SocketChannel]: waits until the socket has finished connecting,
 * then polls it until it is no longer connected, publishing the state to [connected].
 */
internal class SocketConnection(lifetime: Lifetime, connectionName: String, private val channel: SocketChannel) : Connection {

  /**
   * Written only by runLoop and observed by logStateChange through the subscription made in init.
   */
  override val connected: ThreadSafeProperty = ThreadSafeProperty()

  /**
   * Prefixes every log message this class writes, so lines from several connections can be told
   * apart.
   */
  override val name: String = decryptString(-1249490310 - -27037, -1249490310 - -40153, 123045268603262L.toInt()) + connectionName

  /**
   * The same socket object, not a wrapper: reads and writes go straight to the socket, and closing
   * it in closeChannel also ends this channel.
   */
  override val byteChannel: ByteChannel = channel

  init {
    // Rejects an already-closed channel with IllegalArgumentException before any subscription or
    // coroutine is created.
    require(channel.isOpen) {
      name + decryptString(-1249490310 - -27030, 1249490310 - 34512, 123045268603262L.toInt()) +
      this::class.java.simpleName + decryptString(-1249490310 - -27031, -1249490310 - -18748, 123045268603262L.toInt())
    }
    // The subscription is made before the loop starts, so the first state runLoop publishes is
    // logged too; it ends when the lifetime ends.
    this.connected.adviseWithPrev(lifetime, this::logStateChange)

    // The default cancellation strategy's timeout is handed over with closeChannel, which receives
    // the launched Job, as the action for lifetime termination.
    lifetime.launchAndJoinOnTerminationWithSoftCancellation(
      decryptString(-1249490310 - -27032, -1249490310 - -31857, 123045268603262L.toInt()),
      ConnectionServices.getDefaultCancellationStrategy().timeout(),
      this::closeChannel,
      Dispatchers.IO
    ) {
      runLoop()
    }
  }

  /**
   * For the first notification there is no previous value, so asNullable gives null to
   * describeStateChange.
   */
  private fun logStateChange(previous: Maybe<ConnectionState>, current: ConnectionState) {
    ReconnectLogHolder.getLogger().info(describeStateChange(previous.asNullable, current))
  }

  /**
   * The job is cancelled first so runLoop's delays stop; closing the socket then makes isOpen and
   * isConnected false. A failed close is only logged, but cancellation exceptions are rethrown so
   * cancellation still propagates.
   */
  private fun closeChannel(job: Job) {
    job.cancel()
    if (channel.isOpen) {
      val logger = ReconnectLogHolder.getLogger()
      try {
        channel.close()
      }
      catch (e: Throwable) {
        when (e) {
          is ProcessCanceledException, is CancellationException -> throw e
          else -> logger.warn(null, e)
        }
      }
    }
  }

  /**
   * On a non-blocking channel this returns false while the connect is still in progress and true
   * once it completes; if the connect failed, it throws.
   */
  private fun finishConnect(): Boolean = channel.finishConnect()

  internal suspend fun runLoop() {
    // With the 10 ms retry delay, connect completion is checked about 100 times a second; with the
    // 50 ms poll delay, a disconnect is seen at most about one poll later.
    val retryDelay: Duration = 10.milliseconds
    val pollDelay: Duration = 50.milliseconds
    try {
      ReconnectLogHolder.getLogger().debug { name + decryptString(-34602480 - 128, 34602480 - 27235, 17295798727933L.toInt()) }
      try {
        ReconnectLogHolder.getLogger().trace { name + decryptString(-34602480 - 113, 34602480 - 21948, 17295798727933L.toInt()) }
        // runInterruptible lets coroutine cancellation interrupt this call if the channel is in
        // blocking mode and finishConnect blocks.
        runInterruptible {
          finishConnect()
        }
      }
      catch (e: Throwable) {
        // A failure of this first attempt becomes ErrorState and ends the loop without rethrowing;
        // setIfChanged writes only a state that differs from the current one.
        ReconnectLogHolder.getLogger().warn(name + decryptString(-34602480 - 114, 34602480 - 1019, 17295798727933L.toInt()), e)
        connected.setIfChanged(ErrorState(e))
        return
      }
      ReconnectLogHolder.getLogger().trace { name + decryptString(-34602480 - 115, 34602480 - 3318, 17295798727933L.toInt()) }
      // Leaves the loop when the socket is connected, when the channel has been closed (for
      // example by closeChannel), or when finishConnect reports completion. An exception from
      // finishConnect here goes to the outer catch and becomes ErrorState.
      while (!channel.isConnected) {
        if (!channel.isOpen) break
        if (finishConnect()) break
        delay(retryDelay)
      }
      // A channel that closes before the connect completes is reported as an error, not as
      // ClosedState.
      if (!channel.isOpen) {
        ReconnectLogHolder.getLogger().trace { name + decryptString(-34602480 - 116, -34602480 - -11079, 17295798727933L.toInt()) }
        connected.setIfChanged(ErrorState(IOException(decryptString(-34602480 - 117, -34602480 - -11619, 17295798727933L.toInt()))))
        return
      }
      ReconnectLogHolder.getLogger().debug { name + decryptString(-34602480 - 118, 34602480 - 30905, 17295798727933L.toInt()) }
      // Unlike the error paths, set is used here, so ConnectedState is always written once the
      // connect succeeds.
      connected.set(ConnectedState)
      ReconnectLogHolder.getLogger().debug { name + decryptString(-34602480 - 119, 34602480 - 27606, 17295798727933L.toInt()) }
      try {
        // isConnected reflects the local channel state, so this loop ends once the channel is
        // closed, for example by closeChannel.
        while (channel.isConnected) {
          delay(pollDelay)
        }
      }
      catch (e: Throwable) {
        // If a delay is cancelled, ClosedState is still published before the exception is
        // rethrown; the outer CancellationException handler then logs it and rethrows it again.
        ReconnectLogHolder.getLogger().debug { name + decryptString(-34602480 - 137, -34602480 - -20807, 17295798727933L.toInt()) }
        connected.set(ClosedState)
        throw e
      }
      // Normal end of polling: the socket is no longer connected, so ClosedState is published.
      ReconnectLogHolder.getLogger().debug { name + decryptString(-34602480 - 120, -34602480 - -25572, 17295798727933L.toInt()) }
      connected.set(ClosedState)
      ReconnectLogHolder.getLogger().debug { name + decryptString(-34602480 - 138, 34602480 - 3531, 17295798727933L.toInt()) }
    }
    catch (e: CancellationException) {
      // Cancellation is rethrown so the coroutine ends as cancelled; no ErrorState is published
      // for it.
      ReconnectLogHolder.getLogger().debug { name + decryptString(-34602480 - 139, -34602480 - -3869, 17295798727933L.toInt()) }
      throw e
    }
    catch (e: Throwable) {
      // Any other failure, such as finishConnect throwing in the retry loop, is logged with its
      // message and becomes ErrorState if the state differs.
      ReconnectLogHolder.getLogger().warn(name + decryptString(-34602480 - 140, -34602480 - -27493, 17295798727933L.toInt()) + e.message, e)
      connected.setIfChanged(ErrorState(e))
    }
  }

  companion object {
    /**
     * Both arrays have 24 slots. Decoded values are filled into the second array on demand by
     * decryptString.
     */
    private val encryptedStrings: Array<String?>
    private val decryptedStrings: Array<String?>

    // Builds the table of encoded strings from two packed segment lists, each with its own key.
    init {
      val strings = arrayOfNulls<String>(24)
      var count = 0
      var data = ""
      var dataLength = data.length
      var segmentLength = 8
      var position = -1
      var key = 41
      var secondPart = false
      while (true) {
        position++
        val chars = data.substring(position, position + segmentLength).toCharArray()
        var index = 0
        do {
          val mask = when (index % 7) { 0 -> 46; 1 -> 91; 2 -> 23; 3 -> 3; 4 -> 127; 5 -> 103; else -> 1 }
          chars[index] = (chars[index].code xor (key xor mask)).toChar()
          index++
        } while (index < chars.size)
        strings[count++] = String(chars).intern()
        position += segmentLength
        if (position < dataLength) {
          segmentLength = data[position].code
          continue
        }
        // After the first list is used up, the loop switches once to the second list with its own
        // key and first segment length, then stops after that list.
        if (secondPart) break
        data = ""
        dataLength = data.length
        segmentLength = 7
        position = -1
        key = 116
        secondPart = true
      }
      encryptedStrings = strings
      decryptedStrings = arrayOfNulls(24)
    }

    // Decodes one table entry on first use and caches the result.
    private fun decryptString(id: Int, seed: Int, salt: Int): String {
      // Each call site passes fixed id and salt values, so it always maps to the same slot, masked
      // to 16 bits.
      val slot = (id xor salt xor 0x756a) and 0xffff
      // An entry is decoded only on its first use; later calls return the interned cached string.
      if (decryptedStrings[slot] == null) {
        val chars = encryptedStrings[slot]!!.toCharArray()
        // The offset is looked up from the low byte of the first character through a fixed table
        // of 256 cases.
        val offset = when (chars[0].code and 0xff) {
          0 -> 176; 1 -> 218; 2 -> 44; 3 -> 227; 4 -> 19; 5 -> 119; 6 -> 57; 7 -> 232
          8 -> 225; 9 -> 83; 10 -> 141; 11 -> 6; 12 -> 207; 13 -> 17; 14 -> 93; 15 -> 165
          16 -> 68; 17 -> 40; 18 -> 152; 19 -> 3; 20 -> 183; 21 -> 236; 22 -> 92; 23 -> 36
          24 -> 145; 25 -> 32; 26 -> 191; 27 -> 102; 28 -> 81; 29 -> 248; 30 -> 97; 31 -> 73
          32 -> 7; 33 -> 235; 34 -> 136; 35 -> 70; 36 -> 215; 37 -> 214; 38 -> 31; 39 -> 90
          40 -> 129; 41 -> 15; 42 -> 243; 43 -> 212; 44 -> 209; 45 -> 250; 46 -> 20; 47 -> 127
          48 -> 115; 49 -> 153; 50 -> 211; 51 -> 8; 52 -> 208; 53 -> 114; 54 -> 52; 55 -> 178
          56 -> 2; 57 -> 50; 58 -> 230; 59 -> 27; 60 -> 234; 61 -> 205; 62 -> 43; 63 -> 22
          64 -> 150; 65 -> 167; 66 -> 159; 67 -> 62; 68 -> 155; 69 -> 223; 70 -> 26; 71 -> 21
          72 -> 18; 73 -> 186; 74 -> 241; 75 -> 174; 76 -> 98; 77 -> 91; 78 -> 204; 79 -> 109
          80 -> 4; 81 -> 149; 82 -> 94; 83 -> 1; 84 -> 69; 85 -> 123; 86 -> 126; 87 -> 217
          88 -> 99; 89 -> 79; 90 -> 251; 91 -> 116; 92 -> 59; 93 -> 132; 94 -> 245; 95 -> 34
          96 -> 106; 97 -> 175; 98 -> 137; 99 -> 47; 100 -> 188; 101 -> 140; 102 -> 104; 103 -> 29
          104 -> 128; 105 -> 172; 106 -> 157; 107 -> 87; 108 -> 237; 109 -> 168; 110 -> 46; 111 -> 226
          112 -> 48; 113 -> 240; 114 -> 213; 115 -> 10; 116 -> 101; 117 -> 61; 118 -> 74; 119 -> 118
          120 -> 84; 121 -> 197; 122 -> 133; 123 -> 221; 124 -> 110; 125 -> 246; 126 -> 14; 127 -> 228
          128 -> 51; 129 -> 222; 130 -> 254; 131 -> 180; 132 -> 82; 133 -> 142; 134 -> 89; 135 -> 249
          136 -> 187; 137 -> 146; 138 -> 220; 139 -> 185; 140 -> 60; 141 -> 177; 142 -> 56; 143 -> 16
          144 -> 5; 145 -> 239; 146 -> 38; 147 -> 53; 148 -> 148; 149 -> 113; 150 -> 171; 151 -> 160
          152 -> 219; 153 -> 162; 154 -> 25; 155 -> 182; 156 -> 195; 157 -> 231; 158 -> 203; 159 -> 189
          160 -> 151; 161 -> 86; 162 -> 158; 163 -> 77; 164 -> 120; 165 -> 67; 166 -> 139; 167 -> 134
          168 -> 196; 169 -> 23; 170 -> 88; 171 -> 58; 172 -> 169; 173 -> 9; 174 -> 156; 175 -> 49
          176 -> 184; 177 -> 33; 178 -> 161; 179 -> 96; 180 -> 85; 181 -> 190; 182 -> 105; 183 -> 122
          184 -> 216; 185 -> 64; 186 -> 30; 187 -> 199; 188 -> 55; 189 -> 75; 190 -> 35; 191 -> 244
          192 -> 255; 193 -> 130; 194 -> 42; 195 -> 54; 196 -> 164; 197 -> 201; 198 -> 11; 199 -> 117
          200 -> 76; 201 -> 95; 202 -> 112; 203 -> 111; 204 -> 45; 205 -> 210; 206 -> 12; 207 -> 253
          208 -> 66; 209 -> 121; 210 -> 233; 211 -> 194; 212 -> 166; 213 -> 143; 214 -> 247; 215 -> 242
          216 -> 71; 217 -> 131; 218 -> 78; 219 -> 163; 220 -> 108; 221 -> 103; 222 -> 72; 223 -> 124
          224 -> 192; 225 -> 37; 226 -> 198; 227 -> 144; 228 -> 181; 229 -> 179; 230 -> 202; 231 -> 41
          232 -> 238; 233 -> 206; 234 -> 63; 235 -> 193; 236 -> 252; 237 -> 100; 238 -> 229; 239 -> 39
          240 -> 28; 241 -> 200; 242 -> 13; 243 -> 147; 244 -> 65; 245 -> 170; 246 -> 107; 247 -> 138
          248 -> 125; 249 -> 135; 250 -> 80; 251 -> 24; 252 -> 0; 253 -> 154; 254 -> 224
          else -> 173
        }
        // Two 8-bit keys come from the low and high bytes of seed xor salt. The offset is
        // subtracted from each and the result is wrapped back into 0..255.
        val mixed = seed xor salt
        var evenKey = (mixed and 0xff) - offset
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - offset
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions are decoded with separate keys. After each character, its key is
        // rotated right by 3 within 8 bits and XORed with the decoded character, so each output
        // depends on the earlier characters of the same parity.
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        decryptedStrings[slot] = String(chars).intern()
      }
      // The slot is always filled at this point, either by an earlier call or by the decoding
      // above.
      return decryptedStrings[slot]!!
    }
  }
}
