/*
 * Sends and receives length-prefixed message frames over a byte channel. startReading launches an
 * IO coroutine that reads a 4-byte size and then the payload, parses it into a ConnectionMessage,
 * and puts it on an unbounded frame queue. Read failures go to a separate error queue. Queued
 * frames can be taken directly with receive, which is allowed only before open. After open, pump
 * coroutines move each queue into a shared flow that subscribe and onError collect, so subscribers
 * should be attached before open. send writes frames synchronously, using a per-thread reusable
 * buffer for small frames.
 */
package com.intellij.platform.split.connection.channel

import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.split.connection.api.ChannelHandle
import com.intellij.platform.split.connection.transport.channel.message.ConnectionAck
import com.intellij.platform.split.connection.transport.channel.message.ConnectionMessage
import com.intellij.platform.split.connection.transport.channel.message.ConnectionMessageCodec
import com.intellij.platform.split.connection.transport.channel.message.ConnectionResponse
import com.intellij.platform.split.connection.transport.channel.message.ConnectionTypeException
import com.jetbrains.rd.platform.util.readAll
import com.jetbrains.rd.platform.util.writeAll
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.threading.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import java.nio.ByteBuffer
import java.nio.ByteBuffer.allocate
import java.nio.channels.ByteChannel
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The started flag and the closed flag are each set at most once, by open and startReading
 * respectively, and they decide which consumption path is allowed.
 */
internal class FramedConnection(
  private val lifetime: Lifetime, name: String, internal val channel: ByteChannel,
) : PropertyState, ChannelHandle {
  /**
   * The name passed in is prefixed with an entry from the companion string table and used as the
   * prefix of every log message.
   */
  override val name: String =
    init(-1653054840 - -(-27427).toChar().code, -1653054840 - -8045, 4008857506415L) + name

  /**
   * A MutableSharedFlow with no replay and no extra buffer, so a frame emitted while nobody
   * collects is dropped.
   */
  private val frames = NamedFlow<ConnectionMessage>(
    init(-1653054840 - -(-27430).toChar().code, -1653054840 - -31672, 4008857506415L), MutableSharedFlow()
  )
  /**
   * An unlimited channel, so enqueueFrame never suspends for capacity; frames wait here until
   * receive or the pump takes them.
   */
  internal val frameQueue = NamedChannel<ConnectionMessage>(init(-1653054840 - -(-27429).toChar().code, 1653054840 - 19975, 4008857506415L),
    Channel(Channel.UNLIMITED))
  private val errors = NamedFlow<Throwable>(
    init(-1653054840 - -(-27432).toChar().code, -1653054840 - -10378, 4008857506415L), MutableSharedFlow()
  )
  /**
   * Also unlimited; it holds failures from the reader loop until open pumps them to onError
   * handlers.
   */
  internal val errorQueue = NamedChannel<Throwable>(
    init(-1653054840 - -(-27431).toChar().code, -1653054840 - -9672, 4008857506415L), Channel(Channel.UNLIMITED)
  )

  private val started = AtomicBoolean(false)
  private val closed = AtomicBoolean(false)

  /**
   * Each queue logs its close cause at debug level when it is closed.
   */
  init {
    frameQueue.channel.invokeOnClose {
      if (log.isDebugEnabled) log.debug(this.name + init(-759681720 - -24713, -759681720 - -(-14752).toChar().code, 53735095494909L) + it)
    }
    errorQueue.channel.invokeOnClose {
      if (log.isDebugEnabled) log.debug(this.name + init(929024160 + (-17322).toChar().code, 929155230 - (-11024).toChar().code, 109181434552793L) + it)
    }
  }

  private val isStarted: Boolean get() = started.get()
  private val isClosed: Boolean get() = closed.get()

  // Writes the frame as a 4-byte length prefix followed by its payload.
  override fun send(frame: ConnectionMessage) {
    val key = 27728103892946L
    val buffer = frame.buffer()
    buffer.rewind()
    val size = buffer.remaining()
    val packageSize = size + HEADER_SIZE
    if (log.isTraceEnabled) log.trace(name + init(204993480 - 28918, 204993480 - 18420, key) + size + init(204993480 - 28919, 204993480 + 1162, key))
    // A 100-byte payload gives packageSize 104, which fits the 65536-byte thread-local buffer; a
    // 65533-byte payload gives 65537, so a fresh buffer is allocated.
    val sizeAndData: ByteBuffer = if (packageSize > BUFFER_SIZE) {
      allocate(packageSize)
    } else {
      // slice gives a view starting at position 0 whatever was left in the shared buffer, and the
      // limit makes writeAll send exactly the header plus this payload.
      sendBuffers.get().slice().also { it.limit(packageSize) }
    }
    // ByteBuffer defaults to big-endian, so the size goes out as a big-endian int, matching getInt
    // in readFrame.
    sizeAndData.putInt(size)
    sizeAndData.put(buffer)
    sizeAndData.rewind()
    // If the channel is already closed, the frame is dropped after a trace message and no error is
    // raised.
    if (!channel.isOpen) {
      if (log.isTraceEnabled) log.trace(name + init(204993480 - 28920, 204993480 - 17619, key))
      return
    }
    // check throws IllegalStateException when writeAll reports that not everything was written.
    check(channel.writeAll(sizeAndData)) { name + init(204993480 - 28913, -204993480 - -27443, key) }
  }

  override fun subscribe(
    lifetime: Lifetime, filter: (ConnectionMessage) -> Boolean, handler: (ConnectionMessage) -> Unit,
  ) {
    subscribeFlow(lifetime, frames, filter, handler)
  }


  override fun onError(lifetime: Lifetime, handler: (Throwable) -> Unit) {
    // Error subscribers get no filter; isTrue accepts every throwable.
    subscribeFlow(lifetime, errors, ::isTrue, handler)
  }

  override fun open() {
    val key = 93353308688112L
    // compareAndSet lets only the first caller start the pumps; later calls log a warning and
    // return.
    if (!started.compareAndSet(false, true)) {
      log.warn(name + init(2100396750 + (-5862).toChar().code, 2100396750 + (-7439).toChar().code, key))
      return
    }

    // Once the pumps run, they compete with receive for queue items, which is why receive then
    // refuses to run.
    pump(frameQueue, frames)
    pump(errorQueue, errors)
  }

  @Throws(ConnectionTypeException::class)
  override suspend fun receive(): ConnectionResponse {
    val key = 9767465882557L
    // These checks pass only after startReading has set the closed flag and while open has not set
    // the started flag.
    check(isClosed) { init(-710268330 - -19536, 710268330 - 14019, key) }
    check(!isStarted) { init(-710268330 - -19537, 710268330 + 2291, key) }

    // Suspends until the reader queues a frame. ConnectionAck frames are skipped by calling
    // receive again; any type other than a response throws ConnectionTypeException.
    val msg = frameQueue.channel.receive()
    return when (msg) {
      is ConnectionResponse -> {
        if (log.isTraceEnabled) log.trace(name + init(-710268330 - -19530, 710268330 - 18510, key) + msg)
        msg
      }
      is ConnectionAck -> receive()
      else -> throw ConnectionTypeException(ConnectionResponse::class.java, msg)
    }
  }

  override fun startReading() {
    val key = 51016978510670L
    if (log.isDebugEnabled) log.debug(name + init(-1356967710 - -1391, 1356967710 + 14474, key))
    // The channel must be open when this is called, even for a repeated call.
    check(channel.isOpen) { name + init(-1356967710 - -1390, 1356967710 + 12795, key) + channel }
    // Only the first call launches the reader; later calls log and return.
    if (!closed.compareAndSet(false, true)) {
      log.info(name + init(-1356967710 - -1405, -1356967710 - 11375, key))
      return
    }

    lifetime.launch(Dispatchers.IO) {
      try {
        while (channel.isOpen) {
          // The loop stops when the channel closes or readFrame returns null. Any throwable,
          // including parse errors and size check failures, is queued as an error and also ends
          // the reader.
          readFrame()?.let { enqueueFrame(it) } ?: break
        }
      }
      catch (t: Throwable) {
        emitError(t)
      }
    }
  }

  internal fun readFrame(): ConnectionMessage? {
    val key = 11102801671020L
    // The header and small payloads are read into this thread's reusable 65536-byte buffer.
    val buffer = receiveBuffers.get()
    buffer.rewind()
    val slice = buffer.slice()
    slice.limit(HEADER_SIZE)

    if (!channel.isOpen) {
      log.warn(name + init(-311160180 + -(-17392).toChar().code, 311160180 + (-2912).toChar().code, key))
      return null
    }
    // An incomplete header read returns null, which ends the reader loop quietly; an incomplete
    // payload read below throws instead.
    if (!channel.readAll(slice)) {
      log.warn(name + init(-311160180 + -(-17395).toChar().code, 311160180 + (-26155).toChar().code, key))
      return null
    }
    buffer.rewind()
    val readSize = buffer.getInt()
    // Sizes below 0 or above 300,000,000 fail the check with IllegalStateException.
    check(readSize >= 0) { name + init(-311160180 + -(-17394).toChar().code, -311160180 + -(-25911).toChar().code, key) + readSize }
    check(readSize <= MAX_FRAME_SIZE) {
      name + init(-311160180 + -(-17389).toChar().code, 311160180 + (-19958).toChar().code, key) + readSize + init(-311160180 + -(-17388).toChar().code, -311160180 + -(-9393).toChar().code, key)
    }

    // readSize 1000 reuses the shared buffer, overwriting the header from position 0; readSize
    // 70000 gets its own allocation.
    val readBuffer = if (readSize <= BUFFER_SIZE) {
      buffer.rewind()
      buffer
    } else {
      allocate(readSize)
    }
    val readBufferSlice = readBuffer.slice()
    readBufferSlice.limit(readSize)
    if (!channel.readAll(readBufferSlice)) {
      error(name + init(-311160180 + -(-17390).toChar().code, -311160180 + -(-24032).toChar().code, key) + readSize)
    }
    readBuffer.rewind()
    // The payload handed to the codec is a zero-based view limited to exactly readSize bytes.
    val payload = readBuffer.slice()
    payload.limit(readSize)

    return ConnectionMessageCodec.parse(payload).also { msg ->
      if (log.isTraceEnabled) log.trace(name + init(-311160180 + -(-17337).toChar().code, 311160180 + (-1717).toChar().code, key) + msg)
    }
  }

  private fun <T> pump(queue: NamedChannel<T>, flow: NamedFlow<T>) {
    lifetime.launch(Dispatchers.IO) {
      // The for loop ends when the queue is closed. Each emit suspends until every current
      // collector has taken the item, so a slow handler slows the pump.
      for (msg in queue.channel) {
        flow.flow.emit(msg)
      }
    }
  }

  private fun <T> subscribeFlow(
    lifetime: Lifetime, flow: NamedFlow<T>, filter: (T) -> Boolean, handler: (T) -> Unit,
  ) {
    val key = 82112375193677L
    if (log.isDebugEnabled) log.debug(init(-1190377740 + -(-7795).toChar().code, -1190508810 - -(-4714).toChar().code, key) + flow.name)
    // Subscribing after open is allowed but warned about, because items emitted earlier were not
    // delivered to this subscriber.
    if (isStarted) log.warn(name + init(-1190377740 + -(-7788).toChar().code, -1190508810 - -(-18166).toChar().code, key))

    // The filter and the handler run inside this collector coroutine until the given lifetime
    // ends.
    lifetime.launch(Dispatchers.IO) {
      flow.flow.collect { f ->
        if (filter(f)) {
          handler(f)
        }
      }
    }
  }

  internal suspend fun emitError(t: Throwable) {
    enqueueFrame(errorQueue, t)
  }

  internal suspend fun enqueueFrame(frame: ConnectionMessage) {
    enqueueFrame(frameQueue, frame)
  }

  private suspend fun <T> enqueueFrame(channel: NamedChannel<T>, entry: T) {
    val key = 1368678417916L
    if (log.isTraceEnabled) log.trace(name + init(1416080280 + (-2756).toChar().code, 1416211350 - (-13298).toChar().code, key) + channel.name + init(1416080280 + (-2753).toChar().code, 1416080280 + (-7862).toChar().code, key) + entry)
    // The queue is unlimited, so this returns without waiting; on a closed channel, send throws.
    channel.channel.send(entry)
  }

  private fun isTrue(it: Any?) = true

  companion object {
    /**
     * These masks are applied in turn to a segment's characters, with position k using
     * CHAR_MASKS[k % 7].
     */
    private val CHAR_MASKS = intArrayOf(66, 74, 86, 47, 28, 17, 120)

    /**
     * Indexed by the low byte of an entry's first character, so all 256 values are needed.
     */
    private val SHIFTS = intArrayOf(
      70, 113, 118, 86, 160, 48, 23, 218, 80, 111,
      96, 192, 254, 136, 100, 250, 220, 158, 162, 45,
      50, 229, 15, 98, 69, 217, 17, 8, 191, 243,
      173, 245, 52, 87, 77, 117, 190, 141, 146, 133,
      251, 64, 159, 188, 22, 74, 55, 121, 92, 34,
      134, 35, 46, 207, 31, 16, 21, 19, 127, 165,
      91, 103, 66, 255, 84, 26, 171, 170, 18, 68,
      193, 4, 161, 110, 253, 186, 221, 51, 241, 179,
      79, 227, 246, 237, 216, 78, 231, 222, 154, 198,
      101, 150, 189, 60, 200, 247, 37, 105, 203, 167,
      61, 184, 116, 164, 197, 213, 169, 185, 124, 62,
      65, 152, 13, 132, 174, 106, 225, 144, 90, 107,
      71, 32, 104, 120, 201, 147, 2, 54, 204, 138,
      240, 102, 208, 168, 24, 44, 76, 9, 112, 89,
      175, 7, 230, 166, 67, 1, 83, 215, 238, 232,
      42, 249, 109, 140, 151, 33, 172, 40, 194, 153,
      182, 149, 252, 131, 156, 135, 233, 236, 39, 36,
      25, 128, 82, 93, 242, 211, 10, 202, 224, 123,
      63, 11, 148, 53, 206, 85, 115, 139, 199, 88,
      126, 47, 137, 114, 228, 41, 97, 122, 178, 27,
      95, 143, 176, 20, 181, 244, 248, 177, 234, 196,
      57, 223, 214, 56, 180, 75, 108, 28, 5, 142,
      235, 183, 14, 6, 125, 129, 130, 3, 157, 212,
      58, 145, 49, 94, 209, 59, 205, 239, 119, 43,
      12, 155, 219, 195, 29, 30, 226, 0, 163, 210,
      72, 187, 38, 73, 99, 81,
    )

    /**
     * The second unpack call continues filling the 40-slot table at the index returned by the
     * first.
     */
    private val packed: Array<String?> = arrayOfNulls<String>(40).also { table ->
      val count = unpack("", 8, 36, table, 0)
      unpack("", 42, 53, table, count)
    }

    /**
     * Decoded entries are kept per slot so each one is decoded once; the array is read and written
     * without synchronization.
     */
    private val cache = arrayOfNulls<String>(40)

    private val log = Logger.getInstance(FramedConnection::class.java)

    private const val BUFFER_SIZE = 65536
    private const val HEADER_SIZE = 4

    private val sendBuffers = ThreadLocal.withInitial { allocate(BUFFER_SIZE) }
    private val receiveBuffers = ThreadLocal.withInitial { allocate(BUFFER_SIZE) }

    /**
     * Upper bound on an incoming frame size, checked before any payload buffer is allocated.
     */
    private const val MAX_FRAME_SIZE = 300000000

    // Splits length-prefixed segments of the data into the table, unmasking each one.
    private fun unpack(data: String, firstLength: Int, salt: Int, table: Array<String?>, start: Int): Int {
      var count = start
      var pos = 0
      var length = firstLength
      while (true) {
        val chars = data.substring(pos, pos + length).toCharArray()
        for (k in chars.indices) {
          chars[k] = (chars[k].code xor (salt xor CHAR_MASKS[k % 7])).toChar()
        }
        table[count++] = String(chars).intern()
        pos += length
        if (pos >= data.length) return count
        length = data[pos++].code
      }
    }

    // Decodes and caches an entry of the packed string table.
    private fun init(index: Int, seed: Int, key: Long): String {
      val k = key.toInt()
      // The slot comes from index, the low 32 bits of key and a constant XORed together, then
      // masked to 16 bits; it must fall within the 40-slot arrays.
      val slot = (index xor k xor 0xffffe509.toInt()) and 0xffff
      cache[slot]?.let { return it }
      val chars = packed[slot]!!.toCharArray()
      val shift = SHIFTS[chars[0].code and 0xff]
      val mixed = seed xor k
      // The starting keys for even and odd positions come from the low byte and the second byte of
      // seed xor key minus the shift, wrapped into 0..255.
      var even = (mixed and 0xff) - shift
      if (even < 0) even += 256
      var odd = ((mixed and 0xffff) ushr 8) - shift
      if (odd < 0) odd += 256
      // Even and odd positions use separate running keys. After each character is decoded, its key
      // is rotated right by 3 within 8 bits and XORed with that decoded character, so each result
      // depends on the earlier characters at the same parity.
      for (pos in chars.indices) {
        if (pos % 2 == 0) {
          chars[pos] = (chars[pos].code xor even).toChar()
          even = (((even ushr 3) or (even shl 5)) xor chars[pos].code) and 0xff
        } else {
          chars[pos] = (chars[pos].code xor odd).toChar()
          odd = (((odd ushr 3) or (odd shl 5)) xor chars[pos].code) and 0xff
        }
      }
      val decoded = String(chars).intern()
      cache[slot] = decoded
      return decoded
    }
  }
}
