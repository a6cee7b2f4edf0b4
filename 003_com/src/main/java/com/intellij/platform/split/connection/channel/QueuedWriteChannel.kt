/*
 * Wraps a byte channel so that writes return at once: each write copies the caller's remaining
 * bytes into an unbounded queue, and a daemon thread started in the constructor drains that queue
 * and passes the buffers to the channel in gathering batches. Reads, isOpen and close go straight
 * to the wrapped channel. The writer thread and callers share the queue and an error slot; a
 * failure recorded there stops the thread and makes later writes rethrow it. When the lifetime
 * terminates, the thread is given time to flush and is then interrupted. Log texts come from a
 * packed string table in the companion, decoded and cached on first use.
 */
package com.intellij.platform.split.connection.channel

import com.intellij.platform.split.connection.api.ChannelHandle
import com.intellij.util.concurrency.AppExecutorUtil
import com.jetbrains.rd.platform.util.copyRemaining
import com.jetbrains.rd.util.RdDefaultErrorLoggerHolder
import com.jetbrains.rd.util.error
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.isNotAlive
import tlschannel.NeedsWriteException
import java.nio.ByteBuffer
import java.nio.channels.ByteChannel
import java.nio.channels.ClosedByInterruptException
import java.nio.channels.ClosedChannelException
import java.nio.channels.GatheringByteChannel
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.thread
import kotlin.time.Duration
import kotlin.time.DurationUnit

/**
 * T must be both a ByteChannel and a GatheringByteChannel: reads use the first, and batches use
 * the array form of write from the second.
 */
internal class QueuedWriteChannel<T>(private val lifetime: Lifetime,
                                     private val id: String,
                                     private val channel: T, private val sleepInterval: Duration) : ChannelHandle, ByteChannel
  where T : ByteChannel, T : GatheringByteChannel {
  // Unbounded, so put in write never blocks the caller; only the writer thread removes buffers.
  private val queue = LinkedBlockingQueue<ByteBuffer>()
  // Holds a failure that handleError chose to keep; once set, the writer loop ends and every later
  // write rethrows it.
  private val error = AtomicReference<Throwable?>()
  private val displayName: String = decryptString(-910327772, 910320067, 44093044579471L.toInt()) + id + ""

  init {
    // Runs as a daemon at maximum priority, so it does not keep the JVM alive on its own.
    val thread = thread(isDaemon = true, name = decryptString(-910327773, 910310266, 44093044579471L.toInt()) + id, priority = 10) {
      val key = 36681386928314L.toInt()
      LogHolder.logger.debug(decryptString(1928754181, -1928744569, key) + id + decryptString(1928754186, -1928725804, key))
      try {
        // Ends only on a recorded error or an interrupt; an empty queue just makes the loop poll
        // again.
        while (error.get()?.let { Unit } == null && !Thread.currentThread().isInterrupted) {
          if (LogHolder.logger.isTraceEnabled) {
            LogHolder.logger.trace(name + decryptString(1928754187, 1928749886, key))
          }
          // Returns null after one second with nothing queued; writeBatch then drains whatever
          // arrived and returns early if that is nothing.
          val firstElement = queue.poll(1000, TimeUnit.MILLISECONDS)
          if (LogHolder.logger.isTraceEnabled) {
            LogHolder.logger.trace(name + decryptString(1928754184, -1928747103, key) + queue.size)
          }
          // Waiting here lets more writes pile up, so they leave in one gathering write; an
          // interrupt during the wait ends the thread through the InterruptedException handler.
          Thread.sleep(sleepInterval.toLong(DurationUnit.MILLISECONDS))
          writeBatch(firstElement)

          // Keeps writing while callers go on queueing, without paying the poll and sleep again.
          while (queue.isNotEmpty() && error.get()?.let { Unit } == null)
            writeBatch()
        }
      }
      catch (e: InterruptedException) {
        if (LogHolder.logger.isDebugEnabled) {
          LogHolder.logger.debug(name + decryptString(1928754185, -1928752743, key), null)
        }
      }
      catch (t: Throwable) {
        LogHolder.logger.error(name + decryptString(1928754190, -1928746853, key) + t.message, t)
      }

      if (LogHolder.logger.isDebugEnabled) {
        LogHolder.logger.debug(name + decryptString(1928754191, -1928756015, key), null)
      }
    }

    // stops the writer thread once the lifetime terminates
    lifetime.onTerminationIfAlive {
      // Hands off to the shared executor, so the termination callback does not wait on the join.
      scheduleStop(thread)
    }
  }

  override val name: String get() = displayName
  override fun isOpen(): Boolean = channel.isOpen

  // Closes only the wrapped channel; the writer thread keeps running, and a batch it writes
  // afterwards ends in handleWriteFailure.
  override fun close() {
    if (LogHolder.logger.isTraceEnabled) {
      LogHolder.logger.trace(name + decryptString(-1516469101, -1516455194, 5576384010301L.toInt()))
    }
    channel.close()
  }

  override fun read(dst: ByteBuffer): Int {
    return channel.read(dst)
  }

  // The count returned is what was queued, not what reached the channel: a buffer with 100 bytes
  // remaining is copied, queued and reported as 100 at once.
  override fun write(src: ByteBuffer): Int {
    val key = 8831219805139L.toInt()

    val open = isOpen
    // Writes are refused once either the channel is closed or the lifetime has ended.
    if (!open || lifetime.isNotAlive) {
      if (LogHolder.logger.isTraceEnabled) {
        LogHolder.logger.trace(name + decryptString(-767035534, -767065880, key) + isOpen +
                               decryptString(-767035535, -767037417, key) + lifetime.isAlive)
      }
      throw ClosedChannelException()
    }

    // Rethrows the stored failure itself, so callers see the writer thread's original error.
    error.get()?.also {
      if (LogHolder.logger.isTraceEnabled) {
        LogHolder.logger.trace(name + decryptString(-767035536, 767057223, key))
      }
      throw it
    }

    val remaining = src.remaining()
    if (remaining <= 0) {
      return 0
    }

    // The copy is what gets queued, so the caller can reuse src as soon as this returns.
    val buf = ByteBuffer.wrap(src.copyRemaining())
    queue.put(buf)
    if (LogHolder.logger.isTraceEnabled) {
      LogHolder.logger.trace(name + decryptString(-767035529, 767053378, key) + remaining + decryptString(-767035530, 767047481, key))
    }

    return remaining
  }

  // Collects the optional first buffer plus everything queued now, then repeats the gathering
  // write until no buffer has bytes left, since one call may write only part of them.
  private fun writeBatch(firstElement: ByteBuffer? = null) {
    val key = 134751440983365L.toInt()
    ArrayList<ByteBuffer>().also { list ->
      if (firstElement != null)
        list.add(firstElement)
      queue.drainTo(list)
      if (list.isEmpty())
        return

      try {
        val buffers = list.toTypedArray()
        if (LogHolder.logger.isTraceEnabled) {
          LogHolder.logger.trace(name + decryptString(-1137047069, -1137042071, key) + list.sumOf { it.remaining() } +
                                 decryptString(-1137047070, -1137018959, key))
        }
        while (list.any { it.hasRemaining() }) {
          channel.write(buffers)
        }
      }
      catch (e: ClosedByInterruptException) {
        // Closing, interruption and NeedsWriteException do not set the error slot; only the final
        // catch calls handleError first.
        handleWriteFailure(e, list)
      }
      catch (e: InterruptedException) {
        handleWriteFailure(e, list)
      }
      catch (e: ClosedChannelException) {
        handleWriteFailure(e, list)
      }
      catch (e: NeedsWriteException) {
        handleWriteFailure(e, list)
      }
      catch (t: Throwable) {
        handleError(t)
        handleWriteFailure(t, list)
      }
    }
  }

  // Gives the thread up to 500 ms to flush queued data, interrupts it, waits up to 500 ms more and
  // warns if it is still alive.
  private fun scheduleStop(flushThread: Thread) {
    val key = 74967542361475L.toInt()
    if (LogHolder.logger.isTraceEnabled) {
      LogHolder.logger.trace(name + decryptString(1111798075, 1111801537, key))
    }
    AppExecutorUtil.getAppExecutorService().execute {
      val joinKey = 42629599171143L.toInt()
      val defaultErrorLogger = RdDefaultErrorLoggerHolder.defaultErrorLogger
      try {
        flushThread.join(500)

        flushThread.interrupt()

        flushThread.join(500)
        if (flushThread.isAlive) {
          LogHolder.logger.warn(name + decryptString(-2048766223, -2048754680, joinKey))
        }
      }
      catch (t: Throwable) {
        val details = "${t.javaClass.name} ${t.message}" + ""
        defaultErrorLogger.error(decryptString(-2048766224, 2048784078, joinKey) + details, t)
      }
    }
  }

  // Logs the failure and whether unsent bytes remained, then closes the channel if it is still
  // open, so later writes get ClosedChannelException.
  private fun handleWriteFailure(t: Throwable, buffers: List<ByteBuffer>) {
    val key = 17068436203739L.toInt()
    LogHolder.logger.warn(name + decryptString(-236161950, 236165478, key), t)
    if (buffers.any { it.hasRemaining() }) {
      LogHolder.logger.warn(name + decryptString(-236161951, -236169346, key))
    }

    if (!isOpen) {
      return
    }

    LogHolder.logger.info(name + decryptString(-236161952, 236172078, key))
    this.close()
  }

  private fun handleError(t: Throwable) {
    val key = 73397711494759L.toInt()
    // Matches a fixed phrase without regard to case; a null message counts as no match, so that
    // failure is recorded.
    val failedToSendAfterFlush = t.message?.contains(decryptString(-1015381285, -1015352448, key), true) ?: false
    if (failedToSendAfterFlush) {
      LogHolder.logger.warn(name + decryptString(-1015381286, -1015350743, key) + isOpen)
    }
    else {
      LogHolder.logger.warn(name + decryptString(-1015381287, -1015370700, key), t)
      // Recording the error stops the writer loop and makes every later write rethrow t.
      error.set(t)
    }
  }

  companion object {
    private val CHUNK_MASKS = intArrayOf(44, 32, 20, 20, 111, 1, 75)

    private val CHAR_KEYS = intArrayOf(
      165, 148, 230, 102, 53, 253, 218, 27, 251, 173, 116, 25, 59, 187, 240, 123,
      201, 246, 202, 66, 43, 141, 112, 255, 33, 129, 74, 82, 72, 172, 44, 140,
      28, 11, 189, 178, 23, 175, 98, 174, 3, 231, 147, 35, 56, 142, 168, 92,
      14, 252, 91, 160, 48, 115, 238, 149, 154, 243, 62, 128, 97, 73, 96, 227,
      2, 212, 101, 126, 229, 199, 1, 133, 151, 210, 206, 30, 103, 216, 12, 214,
      221, 24, 137, 164, 38, 249, 58, 222, 234, 105, 70, 169, 95, 5, 232, 50,
      117, 170, 184, 198, 93, 37, 166, 119, 155, 21, 15, 108, 22, 71, 162, 204,
      159, 47, 40, 26, 41, 111, 209, 150, 61, 245, 244, 233, 118, 79, 69, 139,
      188, 121, 109, 9, 224, 145, 176, 167, 194, 31, 106, 130, 215, 185, 113, 39,
      225, 197, 250, 20, 65, 68, 63, 90, 192, 114, 67, 152, 228, 208, 13, 205,
      196, 207, 241, 100, 87, 161, 223, 36, 49, 124, 54, 88, 138, 171, 157, 51,
      181, 182, 57, 239, 143, 136, 110, 132, 94, 86, 203, 77, 52, 32, 193, 146,
      10, 80, 46, 17, 134, 179, 191, 247, 81, 107, 254, 75, 19, 0, 183, 195,
      200, 84, 156, 248, 131, 163, 220, 42, 125, 135, 237, 45, 29, 85, 190, 8,
      7, 55, 16, 60, 144, 226, 242, 158, 104, 18, 6, 211, 235, 34, 89, 180,
      83, 4, 213, 76, 153, 219, 122, 120, 177, 217, 236, 64, 127, 186, 78, 99)

    private val encryptedStrings: Array<String?>
    private val decryptedStrings: Array<String?>

    // the packed string table is split into length-prefixed chunks and unmasked at class load
    init {
      val strings = arrayOfNulls<String>(32)
      var count = 0
      count = unpackStrings("", 8, 59, strings, count)
      unpackStrings("", 55, 124, strings, count)
      encryptedStrings = strings
      decryptedStrings = arrayOfNulls(32)
    }

    /**
     * Each chunk's chars are XORed with key xor CHUNK_MASKS[j % 7]; the char after a chunk gives
     * the next chunk's length, and the returned count tells the next call where to continue.
     */
    private fun unpackStrings(blob: String, firstLength: Int, key: Int, into: Array<String?>, start: Int): Int {
      var count = start
      var length = firstLength
      var offset = -1
      while (true) {
        offset++
        val chars = blob.substring(offset, offset + length).toCharArray()
        var j = 0
        do {
          chars[j] = (chars[j].code xor (key xor CHUNK_MASKS[j % 7])).toChar()
          j++
        } while (j < chars.size)
        into[count++] = String(chars).intern()
        offset += length
        if (offset >= blob.length) {
          return count
        }
        length = blob[offset].code
      }
    }

    // decodes one entry of the string table on first use and caches it
    private fun decryptString(id: Int, seed: Int, key: Int): String {
      // Only the low 16 bits of id xor key xor the constant pick the table slot.
      val index = (id xor key xor 0xffffdca8.toInt()) and 0xffff
      if (decryptedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        // The first char's low byte selects a value from CHAR_KEYS that is subtracted from two
        // starting keys taken from seed xor key and wrapped into 0 to 255; for example 10 minus 20
        // gives -10, which becomes 246.
        val shift = CHAR_KEYS[chars[0].code and 0xff]
        val mixed = seed xor key
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions use separate running keys, each rotated right by 3 within a byte
        // and mixed with the char just decoded, so each result depends on earlier chars at the
        // same parity.
        for (j in chars.indices) {
          if (j % 2 == 0) {
            chars[j] = (chars[j].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
          }
          else {
            chars[j] = (chars[j].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
          }
        }
        // Cached, so each slot is decoded only on its first use.
        decryptedStrings[index] = String(chars).intern()
      }
      return decryptedStrings[index]!!
    }
  }
}
