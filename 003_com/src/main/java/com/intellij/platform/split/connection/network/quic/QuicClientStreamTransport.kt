/*
 * Runs a client QUIC connection to one peer over a shared datagram socket, driven by one dedicated
 * daemon thread. Socket callbacks queue the peer's datagrams and signal wakeupQueue. The thread
 * feeds those datagrams to quiche, fires timers and tracks the connection state. It copies stream
 * data into receivedQueue, writes toSendQueue onto one stream and flushes outgoing packets to the
 * peer. The native connection is created in init before the thread starts and is touched only by
 * that thread, which frees it on exit, while lifetime termination joins the thread and sets
 * ClosedState.
 */
package com.intellij.platform.split.connection.network.quic

import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.split.connection.api.describeStateChange
import com.intellij.platform.split.connection.network.IDatagramSocketWrapper
import com.intellij.platform.split.connection.network.quic.QuicheCommon.assertQuicheError
import com.intellij.platform.split.connection.network.quic.QuicheCommon.isQuicheErrDone
import com.intellij.platform.split.connection.network.quic.QuicheCommon.toBoolean
import com.intellij.platform.split.connection.network.quic.QuicheCommon.toByte
import com.intellij.platform.split.connection.network.quic.QuicheCommon.toNativeSize
import com.intellij.platform.split.connection.property.ClosedState
import com.intellij.platform.split.connection.property.ConnectedState
import com.intellij.platform.split.connection.property.ErrorState
import com.intellij.platform.split.connection.property.ConnectionStates
import com.intellij.platform.split.connection.property.ThreadSafeProperty
import com.jetbrains.quiche.stubs.quiche_recv_info
import com.jetbrains.quiche.stubs.quiche_send_info
import com.jetbrains.rd.platform.codeWithMe.util.ThreadUtil
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rd.util.reactive.adviseWithPrev
import com.jetbrains.rd.util.string.printToString
import com.ochafik.lang.jnaerator.runtime.NativeSize
import com.sun.jna.Memory
import com.sun.jna.Pointer
import com.sun.jna.ptr.LongByReference
import com.sun.jna.ptr.PointerByReference
import java.io.IOException
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.time.Duration
import java.util.concurrent.BlockingDeque
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlin.random.Random

private val logger: Logger = Logger.getInstance(QuicClientStreamTransport::class.java)

/**
 * lifetime scopes the socket subscriptions and the thread; peer is both the packet filter and the
 * send target; hostName and idleTimeout go only into the quiche connection setup.
 */
internal class QuicClientStreamTransport(
  private val lifetime: Lifetime,
  private val localSocket: IDatagramSocketWrapper,
  private val peer: InetSocketAddress,
  private val hostName: String,
  private val idleTimeout: Duration,
) : QuicStreamTransport() {
  // Prefix of every log message of this transport, so concurrent connections can be told apart by
  // peer.
  override val name: String = decryptString(5, 2253) + peer

  // Written by the QUIC thread (ConnectedState after the handshake, ClosedState or ErrorState at
  // the end) and by the termination handler; getConnected hands out this same property.
  private val myConnectionState = ThreadSafeProperty()

  // Filled by the socket callback, drained only by the QUIC thread; the address in each pair is
  // always peer, since only peer-filtered packets are added.
  private val socketReceivedDatagrams: LinkedBlockingQueue<Pair<InetSocketAddress, ByteArray>> = LinkedBlockingQueue()

  // Receives one fresh array per stream read, from whichever stream was readable, in read order.
  override val receivedQueue: BlockingDeque<ByteArray> = LinkedBlockingDeque()
  // Drained only while the connection is established or in early data; unsent remainders go back
  // to the head, so stream byte order is kept.
  override val toSendQueue: BlockingDeque<ByteArray> = LinkedBlockingDeque()
  // Element values are ignored: any element only cuts the thread's timed wait short, and each wait
  // consumes at most one.
  override val wakeupQueue: BlockingDeque<Boolean> = LinkedBlockingDeque()

  // Fails with a NullPointerException at construction if the socket has no local address.
  private val localSockAddress: SockAddrI = localSocket.localAddress!!.getQuicheSockAddr()
  private val peerSockAddr: SockAddrI = peer.getQuicheSockAddr()

  // Assigned in init after the socket callbacks are registered; the callbacks never touch it, so
  // early datagrams simply wait in the queue.
  private val connection: PointerByReference

  init {
    myConnectionState.adviseWithPrev(lifetime) { prev, cur ->
      logger.info(describeStateChange(prev.asNullable, cur))
    }
    // Incoming packets are only queued here; they reach quiche on the QUIC thread's next
    // iteration.
    localSocket.adviseOnSpecificAddressPackets(lifetime, peer) { datagramBytes ->
      if (logger.isTraceEnabled) {
        logger.trace(name + decryptString(54, 10467) + peer.printToString() + decryptString(55, 46652) + datagramBytes.size)
      }
      socketReceivedDatagrams.add(peer to datagramBytes)

      wakeupQueue.add(true)
    }
    // Packets from any other address are traced and otherwise dropped.
    localSocket.adviseOnRemainingPackets(lifetime) { address, datagramBytes ->
      if (logger.isTraceEnabled) {
        logger.trace(name + decryptString(58, 23536) + address.printToString() + decryptString(55, 46652) + datagramBytes.size)
      }
    }
    // Pre-signals the thread so its first wait returns at once and the first handshake packet goes
    // out without delay.
    wakeupQueue.add(true)

    connection = quicConnection()

    if (logger.isTraceEnabled) {
      logger.trace(name + decryptString(6, 23117))
    }

    // Started last, so the thread always sees an assigned connection.
    val quicThreadThread: Thread = thread(start = true, isDaemon = true, name = decryptString(7, 58683) + peer, priority = Thread.MAX_PRIORITY) {
      quicThread()
    }

    // Nothing here wakes the thread, so it notices termination only when its current wait ends:
    // after the pending quiche timeout or, with none, one second.
    lifetime.onTermination {
      if (logger.isTraceEnabled) {
        logger.trace(name + decryptString(59, 23821))
      }
      ThreadUtil.gracefullyJoinThread(quicThreadThread)
      myConnectionState.transitionTo(ClosedState)
    }
  }

  // The 16 random bytes become the source connection ID; hostName is passed as the server name and
  // the config offers two application protocols.
  private fun quicConnection(): PointerByReference {
    val connectionId: ByteArray = Random.nextBytes(16)

    val config: QuicheConfig = QuicheConfig()

    config.setCommonSensibleOptions(idleTimeout)

    config.setSupportedProtocols(arrayOf(
      decryptString(8, 25415),
      decryptString(9, 46619)
    ))

    val connection: PointerByReference = Quiche.library.quiche_connect(
      hostName, connectionId, NativeSize(connectionId.size.toLong()),
      localSockAddress.quicheSockAddr, localSockAddress.nativeSize,
      peerSockAddr.quicheSockAddr, peerSockAddr.nativeSize,
      config.pointer
    )

    return connection
  }

  // Each iteration waits, feeds queued datagrams, fires timers, updates the state, reads streams,
  // writes queued data and flushes packets; the finally block frees the connection however the
  // thread ends.
  private fun quicThread() {
    // Backing store for the quiche_send_info struct, reused by every send call.
    val native = Memory(512L)

    // Set only when the loop is left without an exception; selects the final log message.
    var loopCompleted = false
    try {
      // Inner try sorts outcomes for logging and state; the outer finally owns native cleanup.
      try {
        // Shared by stream reads and outgoing packets, so everything read into it is copied out
        // before the send loop reuses it.
        val receivedBuffer = ByteBuffer.allocate(65_536)

        // Receives the stream's fin flag.
        val readable = ByteBuffer.allocate(1)

        logger.info(name + decryptString(11, 58251))

        // The loop label lets the packet-flush loop end the iteration directly.
        loop@ while (ThreadSafeProperty.isNotClosed(myConnectionState)) {
          if (logger.isTraceEnabled) {
            logger.trace(name + decryptString(12, 14737) + Quiche.library.quiche_conn_timeout_as_millis(connection) + decryptString(13, 38507))
          }

          // A negative timeout means that no timer is pending.
          val timeoutNanos: Long = Quiche.library.quiche_conn_timeout_as_nanos(connection)

          // Example: a timeout of 25_000_000 ns waits 25 ms; a negative timeout waits one second.
          val waitNanos: Long = timeoutNanos.takeIf { it >= 0 } ?: 1_000_000_000L
          wakeupQueue.poll(waitNanos, TimeUnit.NANOSECONDS)

          // Checked right after the wait so termination or a state set elsewhere stops the thread
          // before more quiche work.
          if (lifetime.isNotAlive || !ThreadSafeProperty.isNotClosed(myConnectionState)) {
            logger.info(name + decryptString(14, 29039) + myConnectionState.value + decryptString(15, 37483) + lifetime.isAlive)
            break
          }

          while (true) {
            // All queued datagrams are fed before timers are processed.
            val receivedDatagram: Pair<InetSocketAddress, ByteArray> = socketReceivedDatagrams.poll() ?: break

            if (logger.isTraceEnabled) {
              logger.trace(name + decryptString(16, 440) + receivedDatagram.first.printToString() + decryptString(17, 31120) + receivedDatagram.second.size.toNativeSize())
            }

            // From is the peer and to is the local address, matching how datagrams were filtered.
            val recvInfo: quiche_recv_info = quiche_recv_info(
              peerSockAddr.quicheSockAddr, peerSockAddr.size(),
              localSockAddress.quicheSockAddr, localSockAddress.size()
            )

            val bytesReceived: Long = Quiche.library.quiche_conn_recv(
              connection,
              ByteBuffer.wrap(receivedDatagram.second),
              receivedDatagram.second.size.toNativeSize(),
              recvInfo
            ).toLong()

            assertQuicheError(decryptString(18, 38987), bytesReceived)
          }

          // Called on every iteration, including ones woken by packets rather than by the timer.
          Quiche.library.quiche_conn_on_timeout(connection)
          // Only the first established check moves the state; later iterations skip it.
          if (myConnectionState.value == ConnectionStates.EmptyState) {
            val connected: Boolean = Quiche.library.quiche_conn_is_established(connection).toBoolean()
            if (logger.isTraceEnabled) {
              logger.trace(name + decryptString(19, 10267) + connected)
            }
            if (connected) {
              myConnectionState.set(ConnectedState)
            }
          }

          // Closing before the handshake finished is reported as a timeout error; closing after it
          // is a normal close.
          if (Quiche.library.quiche_conn_is_closed(connection).toBoolean()) {
            val state = myConnectionState.value
            if (state == ConnectedState) {
              myConnectionState.set(ClosedState)
              break
            }
            if (state == ConnectionStates.EmptyState) {
              myConnectionState.set(ErrorState(QuicTimeoutException(decryptString(20, 21963))))
              break
            }
          }

          // Process all readable streams.
          if (ThreadSafeProperty.isConnected(myConnectionState)) {
            // The iterator is freed in finally even when a read check throws.
            val iterator: PointerByReference = Quiche.library.quiche_conn_readable(connection)
            try {
              while (true) {
                val streamIdRef: LongByReference = LongByReference()
                if (Quiche.library.quiche_stream_iter_next(iterator, streamIdRef).toBoolean().not()) {
                  break
                }

                // One read of up to 65 536 bytes per readable stream per iteration; readable
                // receives the fin flag.
                val byteCount: Long = Quiche.library.quiche_conn_stream_recv(
                  connection, streamIdRef.value,
                  receivedBuffer, receivedBuffer.capacity().toNativeSize(),
                  readable
                ).toLong()

                assertQuicheError(decryptString(21, 1951), byteCount)

                if (logger.isTraceEnabled) {
                  logger.trace(name + decryptString(22, 1107) + streamIdRef.value + " " + byteCount + decryptString(23, 38668))
                }
                // Example: byteCount 1200 copies bytes 0 to 1199; the copy is needed because the
                // buffer is overwritten by the send loop.
                receivedQueue.add(receivedBuffer.array().copyOf(byteCount.toInt()))

                if (!readable.get(0).toBoolean()) {
                  continue
                }

                // The peer finished the stream: close the connection.
                logger.info(name + decryptString(24, 31890))
                // Application close with error code 0 and no reason; the resulting close packet is
                // flushed by the send loop later in this same iteration, and the loop condition
                // ends the thread afterwards.
                val closeResult: Int = Quiche.library.quiche_conn_close(
                  connection, true.toByte(), 0L, Pointer.NULL, 0.toNativeSize()
                )
                // A failed close is only logged; the state still becomes ClosedState.
                if (closeResult < 0) {
                  logger.warn(decryptString(25, 64797) + QuicheCommon.getQuicheErrorName(closeResult))
                }
                myConnectionState.set(ClosedState)
                break
              }
            }
            finally {
              Quiche.library.quiche_stream_iter_free(iterator)
            }
          }

          // Process all writable streams.
          val established: Boolean = Quiche.library.quiche_conn_is_established(connection).toBoolean()
          val inEarlyData: Boolean = Quiche.library.quiche_conn_is_in_early_data(connection).toBoolean()
          if (logger.isTraceEnabled) {
            logger.trace(name + decryptString(26, 45432) + established + decryptString(27, 29486) + inEarlyData)
          }
          // Early data lets queued bytes go out before the handshake completes.
          if (established || inEarlyData) {
            while (true) {
              val arr: ByteArray = toSendQueue.poll() ?: break

              // All outgoing data goes to stream 4, a client-initiated bidirectional stream under
              // QUIC stream numbering, and the stream is never finished.
              val bytesSent: Long = Quiche.library.quiche_conn_stream_send(
                connection, 4L,
                arr, arr.size.toNativeSize(),
                false.toByte()
              ).toLong()

              // No stream capacity: the whole array returns to the head and writing stops until a
              // later iteration.
              if (bytesSent.isQuicheErrDone) {
                if (logger.isTraceEnabled) {
                  logger.trace(decryptString(28, 60373) + arr.size)
                }
                addToSendQueue(arr)
                break
              }

              assertQuicheError(decryptString(29, 56729), bytesSent)

              // Reporting more bytes than offered aborts the thread through the Throwable handler,
              // which sets ErrorState.
              if (bytesSent > arr.size) {
                throw IOException(decryptString(30, 28991) + bytesSent + decryptString(31, 30277) + arr.size)
              }

              // Example: 3000 bytes offered, 1200 accepted, so bytes 1200 to 2999 return to the
              // head and are retried at once; zero accepted stops the loop instead of spinning.
              if (bytesSent < arr.size) {
                if (logger.isTraceEnabled) {
                  logger.trace(name + decryptString(32, 2108) + bytesSent + decryptString(33, 62898) + arr.size)
                }
                addToSendQueue(arr.copyOfRange(bytesSent.toInt(), arr.size))
                if (bytesSent == 0L) {
                  break
                }
              }
            }
          }

          while (true) {
            // Resets the position so quiche writes each packet from the start of the buffer.
            receivedBuffer.rewind()
            if (logger.isTraceEnabled) {
              logger.trace(name + decryptString(34, 65325) + receivedBuffer.capacity() + decryptString(35, 63021) + receivedBuffer.printToString())
            }

            // Wraps the reused native memory; its contents are not read, since packets are always
            // sent to peer.
            val sendInfo = quiche_send_info(native)

            val bytesWritten: Long = Quiche.library.quiche_conn_send(
              connection,
              receivedBuffer, receivedBuffer.capacity().toNativeSize(),
              sendInfo
            ).toLong()

            if (logger.isTraceEnabled) {
              logger.trace(name + decryptString(36, 31865) + bytesWritten + decryptString(37, 7773))
            }

            // Done means no more packets to send; this is the normal way out of the flush loop and
            // back to the loop condition.
            if (bytesWritten.isQuicheErrDone) {
              continue@loop
            }

            assertQuicheError(decryptString(38, 2892), bytesWritten)

            if (logger.isTraceEnabled) {
              logger.trace(name + decryptString(39, 15882) + bytesWritten + decryptString(40, 44360))
            }

            try {
              if (logger.isTraceEnabled) {
                logger.trace(name + decryptString(41, 37216) + bytesWritten + decryptString(42, 53484) +
                             localSocket.localAddress.printToString() + decryptString(43, 59692) + peer.printToString())
              }

              // Only the bytesWritten bytes quiche produced are sent.
              val utilizedArray = receivedBuffer.array().copyOf(bytesWritten.toInt())

              localSocket.send(utilizedArray, peer)
            }
            catch (e: IOException) {
              // A failed send drops that packet and flushing continues; quiche has already counted
              // it as sent.
              logger.warn(name + decryptString(46, 18583) + e.message, e)
            }
          }
        }
        // Reached only when the loop ends by break or by its condition.
        loopCompleted = true
      }
      catch (e: InterruptedException) {
        // Interruption is logged without a state change; the termination handler sets ClosedState
        // afterwards.
        logger.info(name + decryptString(48, 31448))
      }
      catch (e: Throwable) {
        // Any other failure, including failed quiche checks and the byte-count IOException, ends
        // the thread in ErrorState.
        logger.warn(name + decryptString(50, 41708) + e.message, e)
        myConnectionState.set(ErrorState(e))
      }
    }
    finally {
      // Freed here once, on thread exit; no other code in the class uses the handle after the
      // thread starts.
      Quiche.library.quiche_conn_free(connection)

      // Zeroes the send-info memory before the thread ends.
      native.clear()

      // loopCompleted distinguishes a normal loop exit from one ended by an exception.
      logger.info(name + if (loopCompleted) decryptString(47, 39679) else decryptString(49, 42307))
    }
  }

  // Putting the array at the head keeps unsent bytes ahead of newer data; the wakeup makes the
  // next wait return at once so the retry is not delayed by the timer.
  private fun addToSendQueue(arr: ByteArray) {
    toSendQueue.addFirst(arr)
    wakeupQueue.add(true)
  }

  override fun getConnected() = myConnectionState

  // Strings are kept encrypted and decoded on first use.
  private companion object {
    /**
     * Sixty slots filled once by init, indexed by the first argument of decryptString.
     */
    private val encryptedStrings: Array<String?>
    /**
     * Lazily filled cache of decoded strings; a slot stays null until its index is first
     * requested.
     */
    private val decryptedStrings: Array<String?>

    /**
     * The second packed source continues at the index where the first one stopped.
     */
    init {
      val strings = arrayOfNulls<String>(60)
      val count = unpackStrings("", 8, 38, strings, 0)
      unpackStrings("", 33, 15, strings, count)
      encryptedStrings = strings
      decryptedStrings = arrayOfNulls(60)
    }

    /**
     * The first segment has firstLength chars; each later segment is preceded by one char whose
     * code is its length. Example: with firstLength 8, chars 0 to 7 form one string, char 8 gives
     * length n, and chars 9 to 8+n form the next. Returns the next free index.
     */
    private fun unpackStrings(packed: String, firstLength: Int, seed: Int, target: Array<String?>, start: Int): Int {
      var count = start
      var position = -1
      var length = firstLength
      while (true) {
        position++
        val chars = packed.substring(position, position + length).toCharArray()
        for (i in chars.indices) {
          // The mask cycles with period 7 over the char's position inside its segment and restarts
          // for each segment.
          val mask = when (i % 7) {
            0 -> 110
            1 -> 116
            2 -> 89
            3 -> 95
            4 -> 108
            5 -> 20
            else -> 87
          }
          chars[i] = (chars[i].code xor (seed xor mask)).toChar()
        }
        target[count++] = String(chars).intern()
        position += length
        if (position >= packed.length) {
          return count
        }
        length = packed[position].code
      }
    }

    /**
     * The first char's low byte picks a shift from the fixed table; the key's low and high bytes
     * minus that shift, wrapped into 0 to 255, seed separate running keys for even and odd
     * positions.
     */
    private fun decryptString(index: Int, key: Int): String {
      val cached = decryptedStrings[index]
      if (cached != null) {
        return cached
      }
      val chars = encryptedStrings[index]!!.toCharArray()
      val shift = when (chars[0].code and 0xff) {
        0 -> 127; 1 -> 236; 2 -> 80; 3 -> 23; 4 -> 64; 5 -> 152; 6 -> 252; 7 -> 167
        8 -> 169; 9 -> 234; 10 -> 131; 11 -> 225; 12 -> 219; 13 -> 106; 14 -> 132; 15 -> 100
        16 -> 230; 17 -> 183; 18 -> 191; 19 -> 204; 20 -> 68; 21 -> 206; 22 -> 47; 23 -> 12
        24 -> 95; 25 -> 49; 26 -> 178; 27 -> 218; 28 -> 244; 29 -> 88; 30 -> 21; 31 -> 176
        32 -> 209; 33 -> 104; 34 -> 6; 35 -> 70; 36 -> 187; 37 -> 245; 38 -> 133; 39 -> 37
        40 -> 36; 41 -> 247; 42 -> 181; 43 -> 194; 44 -> 240; 45 -> 62; 46 -> 114; 47 -> 164
        48 -> 9; 49 -> 190; 50 -> 171; 51 -> 92; 52 -> 136; 53 -> 137; 54 -> 186; 55 -> 205
        56 -> 53; 57 -> 159; 58 -> 76; 59 -> 160; 60 -> 184; 61 -> 4; 62 -> 189; 63 -> 168
        64 -> 59; 65 -> 24; 66 -> 25; 67 -> 116; 68 -> 31; 69 -> 2; 70 -> 134; 71 -> 242
        72 -> 35; 73 -> 122; 74 -> 177; 75 -> 91; 76 -> 150; 77 -> 207; 78 -> 193; 79 -> 157
        80 -> 128; 81 -> 115; 82 -> 33; 83 -> 46; 84 -> 215; 85 -> 97; 86 -> 222; 87 -> 7
        88 -> 43; 89 -> 228; 90 -> 117; 91 -> 143; 92 -> 158; 93 -> 54; 94 -> 118; 95 -> 156
        96 -> 249; 97 -> 216; 98 -> 30; 99 -> 14; 100 -> 255; 101 -> 34; 102 -> 226; 103 -> 241
        104 -> 87; 105 -> 55; 106 -> 173; 107 -> 61; 108 -> 253; 109 -> 126; 110 -> 197; 111 -> 182
        112 -> 103; 113 -> 130; 114 -> 149; 115 -> 0; 116 -> 57; 117 -> 26; 118 -> 202; 119 -> 69
        120 -> 248; 121 -> 60; 122 -> 254; 123 -> 199; 124 -> 81; 125 -> 8; 126 -> 13; 127 -> 237
        128 -> 120; 129 -> 74; 130 -> 5; 131 -> 212; 132 -> 42; 133 -> 51; 134 -> 153; 135 -> 18
        136 -> 170; 137 -> 201; 138 -> 40; 139 -> 67; 140 -> 223; 141 -> 163; 142 -> 200; 143 -> 44
        144 -> 89; 145 -> 29; 146 -> 227; 147 -> 19; 148 -> 83; 149 -> 11; 150 -> 220; 151 -> 90
        152 -> 52; 153 -> 148; 154 -> 22; 155 -> 48; 156 -> 192; 157 -> 229; 158 -> 165; 159 -> 251
        160 -> 179; 161 -> 221; 162 -> 96; 163 -> 107; 164 -> 196; 165 -> 210; 166 -> 214; 167 -> 10
        168 -> 155; 169 -> 77; 170 -> 231; 171 -> 198; 172 -> 102; 173 -> 208; 174 -> 174; 175 -> 50
        176 -> 98; 177 -> 39; 178 -> 119; 179 -> 151; 180 -> 135; 181 -> 142; 182 -> 195; 183 -> 20
        184 -> 233; 185 -> 82; 186 -> 1; 187 -> 17; 188 -> 161; 189 -> 154; 190 -> 16; 191 -> 105
        192 -> 109; 193 -> 93; 194 -> 75; 195 -> 27; 196 -> 239; 197 -> 124; 198 -> 15; 199 -> 172
        200 -> 175; 201 -> 3; 202 -> 224; 203 -> 141; 204 -> 235; 205 -> 113; 206 -> 94; 207 -> 73
        208 -> 139; 209 -> 101; 210 -> 28; 211 -> 147; 212 -> 129; 213 -> 232; 214 -> 108; 215 -> 250
        216 -> 111; 217 -> 45; 218 -> 246; 219 -> 146; 220 -> 78; 221 -> 121; 222 -> 213; 223 -> 203
        224 -> 63; 225 -> 123; 226 -> 65; 227 -> 110; 228 -> 144; 229 -> 211; 230 -> 66; 231 -> 140
        232 -> 71; 233 -> 243; 234 -> 217; 235 -> 84; 236 -> 138; 237 -> 112; 238 -> 145; 239 -> 125
        240 -> 41; 241 -> 162; 242 -> 32; 243 -> 56; 244 -> 188; 245 -> 85; 246 -> 72; 247 -> 99
        248 -> 58; 249 -> 185; 250 -> 166; 251 -> 38; 252 -> 180; 253 -> 238; 254 -> 79
        else -> 86
      }
      // Example with a key of 0x1234 and a shift of 20: evenKey is 52 - 20 = 32, and oddKey is 18
      // - 20 = -2, wrapped to 254.
      var evenKey = (key and 0xff) - shift
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((key and 0xffff) ushr 8) - shift
      if (oddKey < 0) {
        oddKey += 256
      }
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          // Rotates the key right by 3 within 8 bits, then mixes in the just-decoded char, so
          // every char depends on all earlier ones and a string can only be decoded from its
          // start.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      // Interned and cached, so later calls with the same index return the stored string without
      // decoding again.
      val decrypted = String(chars).intern()
      decryptedStrings[index] = decrypted
      return decrypted
    }
  }
}
