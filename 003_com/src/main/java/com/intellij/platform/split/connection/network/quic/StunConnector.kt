/*
 * Finds the public mapped address of a local datagram socket by sending STUN binding requests to
 * STUN or TURN servers and reading the mapped address from their replies. getStunnedAddress starts
 * one maintainStunServerConnection per server under a nested lifetime. Each of those spawns a
 * daemon thread running runStunLoop, which registers a packet handler for that server's address
 * and then resends the same encoded request every pingDelay until the lifetime ends. The handler
 * completes the per-server future, and the first successful server completes the shared result.
 * Log texts and thread names come from an encoded string table that is unpacked when the object is
 * created and decoded per slot on first use.
 */
package com.intellij.platform.split.connection.network.quic

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.trace
import com.intellij.openapi.util.text.Formats
import com.intellij.platform.split.connection.network.IDatagramSocketWrapper
import com.intellij.platform.split.connection.network.turn.attribute.TurnAttributeCollector
import com.intellij.platform.split.connection.network.turn.message.request.TurnRequestCreator
import com.jetbrains.codeWithMe.model.ReflectionHelper
import com.jetbrains.rd.platform.codeWithMe.util.ThreadUtil
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.isNotAlive
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CompletableFuture
import kotlin.concurrent.thread
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.future.await
import kotlinx.coroutines.time.withTimeout
import org.ice4j.StunException
import org.ice4j.attribute.Attribute
import org.ice4j.attribute.AttributeFactory
import org.ice4j.attribute.MappedAddressAttribute
import org.ice4j.message.Message
import org.ice4j.message.MessageFactory
import org.ice4j.stack.StunStack
import org.ice4j.stack.TransactionID

object StunConnector {
  // Per-position keys used when unpacking the encoded string table
  private val tableKeys = intArrayOf(107, 37, 39, 78, 117, 25, 107)

  // Shift selected by the first character of an encoded string
  private val shiftTable = intArrayOf(
    89, 27, 243, 217, 210, 22, 130, 237, 124, 166,
    69, 215, 141, 214, 64, 149, 228, 4, 205, 230,
    107, 87, 31, 143, 113, 88, 239, 21, 39, 242,
    222, 208, 200, 56, 172, 81, 178, 133, 221, 202,
    206, 247, 78, 60, 36, 156, 148, 44, 86, 187,
    91, 189, 244, 14, 154, 220, 201, 125, 203, 55,
    62, 254, 8, 179, 183, 250, 111, 181, 236, 240,
    101, 152, 85, 185, 50, 123, 75, 68, 229, 224,
    37, 42, 249, 192, 191, 226, 168, 17, 51, 76,
    153, 145, 70, 25, 159, 138, 136, 47, 11, 137,
    248, 207, 163, 116, 83, 58, 128, 32, 38, 114,
    97, 82, 251, 54, 109, 211, 180, 198, 52, 193,
    13, 41, 3, 118, 140, 24, 2, 18, 43, 84,
    98, 53, 120, 28, 96, 173, 232, 12, 49, 112,
    10, 162, 122, 110, 164, 170, 165, 139, 65, 177,
    194, 227, 29, 142, 15, 79, 108, 169, 35, 9,
    30, 63, 134, 216, 233, 234, 73, 92, 252, 197,
    182, 105, 48, 7, 176, 246, 144, 212, 255, 1,
    160, 106, 219, 225, 95, 157, 150, 218, 80, 238,
    209, 6, 132, 151, 121, 223, 190, 115, 245, 67,
    175, 184, 26, 186, 99, 45, 161, 167, 127, 171,
    117, 174, 77, 57, 241, 235, 72, 19, 146, 104,
    158, 135, 188, 40, 131, 61, 23, 74, 195, 213,
    34, 46, 100, 20, 155, 231, 102, 129, 196, 59,
    5, 199, 0, 147, 253, 16, 71, 66, 33, 204,
    94, 119, 93, 103, 126, 90,
  )

  /**
   * Built when the object is created, before any method runs. Kotlin runs property initializers in
   * declaration order, so tableKeys must stay declared above this line or decodeStringTable would
   * read it before it is set.
   */
  private val encodedStrings: Array<String?> = decodeStringTable()
  /**
   * Cache indexed by the same slot as encodedStrings, so both arrays must keep the same size of
   * 38.
   */
  private val decodedStrings = arrayOfNulls<String>(38)

  private val logger = Logger.getInstance(StunConnector::class.java)

  /**
   * One stack is shared by every loop thread; each loop uses it only to encode its binding request
   * once.
   */
  private val stunStack = StunStack()

  /**
   * Starts a daemon thread that periodically sends STUN binding requests from [socket] to [stunTurnUrl]
   * until [lifetime] is terminated; the thread is joined on termination.
   *
   * @param lifetime The lifetime bounding the STUN loop
   * @param socket The socket on which to send and listen for STUN packets
   * @param stunTurnUrl The URL of the TURN or STUN server to connect to.
   * @param pingDelay The delay between two requests.
   * @return a future completed with the mapped address reported by the server
   */
  fun maintainStunServerConnection(
    lifetime: Lifetime,
    socket: IDatagramSocketWrapper,
    stunTurnUrl: StunTurnUrl,
    pingDelay: Duration = Duration.ofSeconds(1),
  ): CompletableFuture<InetSocketAddress> {
    // Every decodeString call in this method gets this key, which is mixed with each id and mask
    // to pick a slot and a seed.
    val key = 109400647581562L
    val addressFuture = CompletableFuture<InetSocketAddress>()

    val threadName = decodeString(-759377091, -759365637, key.toInt()) + socket.localAddress
    val thread = thread(
      name = threadName,
      isDaemon = true,
    ) {
      runStunLoop(
        stunTurnUrl = stunTurnUrl,
        lifetime = lifetime,
        threadName = threadName,
        socket = socket,
        pingDelay = pingDelay,
        result = addressFuture
      )
    }
    // Ties the thread to the lifetime: termination hands it to ThreadUtil.gracefullyJoinThread,
    // and the loop itself stops once lifetime.isAlive turns false.
    lifetime.onTermination {
      ThreadUtil.gracefullyJoinThread(thread)
    }
    // The packet handler completes this future on the first reply, and later replies change
    // nothing. Nothing here completes it exceptionally or on termination, so callers must bound
    // their wait themselves.
    return addressFuture
  }

  /**
   * Queries all [servers] in parallel and returns the first mapped address,
   * or null if none is received within [timeout].
   */
  suspend fun getStunnedAddress(
    lifetime: Lifetime,
    servers: List<StunTurnUrl>,
    socket: IDatagramSocketWrapper,
    timeout: Duration = Duration.ofSeconds(4),
  ): InetSocketAddress? {
    val key = 22198097583117L
    // The start reading comes from invokeLongMethod; onStunnedAddressResponse subtracts it from a
    // second reading to log how long each server took.
    val startTime: Long = invokeLongMethod(-7095763715546337193L, key)
    // All server loops run under this nested lifetime so the finally block can stop every one of
    // them at once, whether a result came, the wait timed out or the coroutine was cancelled.
    val nestedDefinition = lifetime.createNested()
    val nestedDefinitionLifetime = nestedDefinition.lifetime
    val stunnedFuture = CompletableFuture<InetSocketAddress?>()
    try {
      val futures = servers
        .map { stunServer ->
          logger.debug { decodeString(1706618952, 1706593089, key.toInt()) + stunServer }
          val future = maintainStunServerConnection(
            lifetime = nestedDefinitionLifetime,
            socket = socket,
            stunTurnUrl = stunServer,
          )
          // whenComplete returns a new stage that finishes after the callback has run, so allOf
          // below waits for every callback, not just every reply.
          future.whenComplete { stunAddress, throwable ->
            onStunnedAddressResponse(stunServer, startTime, stunnedFuture, stunAddress, throwable)
          }
        }

      // If any stage fails, onAllResponsesDone completes the result with null, which has no effect
      // if a faster server already completed it. With an empty servers list, allOf completes at
      // once without error, so the wait below runs for the full timeout and returns null.
      CompletableFuture
        .allOf(*futures.toTypedArray())
        .whenComplete { _, throwable ->
          onAllResponsesDone(stunnedFuture, throwable)
        }

      val stunAddress = try {
        // With the default 4 seconds and no reply, TimeoutCancellationException is caught and null
        // is returned.
        withTimeout(timeout) {
          stunnedFuture.await()
        }
      }
      catch (e: TimeoutCancellationException) {
        logger.info(decodeString(1706618953, -1706612007, key.toInt()) + Formats.formatDuration(timeout))
        null
      }

      if (stunAddress == null) {
        logger.info(decodeString(1706618950, -1706593748, key.toInt()) + servers)
      }

      return stunAddress
    }
    finally {
      // Runs the onTermination handlers registered by maintainStunServerConnection, so each loop
      // thread is handed to the join before this method returns.
      nestedDefinition.terminate()
    }
  }

  /**
   * Subscribes only to datagrams from the server's resolved address for as long as lifetime lives,
   * and passes the mapped address of each valid reply to handler. InetAddress.getByName runs here,
   * so an unknown host throws to the caller.
   */
  private fun addStunPacketsHandler(
    lifetime: Lifetime,
    socketWrapper: IDatagramSocketWrapper,
    stunTurnUrl: StunTurnUrl,
    handler: (InetSocketAddress) -> Unit,
  ) {
    val key = 8325127620333L
    // Captured by the callback and kept across calls, so only the first reply per registration is
    // logged at info and the later ones at trace.
    var mappedAddressAttributeLogged = false

    socketWrapper.adviseOnSpecificAddressPackets(
      lifetime,
      InetSocketAddress(InetAddress.getByName(stunTurnUrl.host), stunTurnUrl.portNotNull)
    ) { data ->
      val stunDecodedMessage = try {
        Message.decode(data, 0, data.size)
      }
      catch (e: StunException) {
        logger.warn(decodeString(1480993422, 1481012919, key.toInt()), e)
        // A malformed packet is skipped with a warning and never reaches handler.
        return@adviseOnSpecificAddressPackets
      }

      val mappedAddressAttribute = stunDecodedMessage.getAttribute(Attribute.MAPPED_ADDRESS)
        as? MappedAddressAttribute
      // Uses the MAPPED_ADDRESS attribute when it is present as a MappedAddressAttribute;
      // otherwise it asks TurnAttributeCollector.getMappedAddress to read the address from the
      // message.
      val mappedTransportAddress = mappedAddressAttribute?.address ?: TurnAttributeCollector.getMappedAddress(stunDecodedMessage)
      val mappedAddress = InetSocketAddress(mappedTransportAddress.address, mappedTransportAddress.port)

      if (!mappedAddressAttributeLogged) {
        logger.info(decodeString(1480993421, -1481002256, key.toInt()) + stunTurnUrl.protocol.name +
                    decodeString(1480993418, -1481014120, key.toInt()) + mappedAddress)
        mappedAddressAttributeLogged = true
      }
      else {
        logger.trace {
          decodeString(1480993423, 1480988388, key.toInt()) + stunTurnUrl.protocol.name +
          decodeString(1480993420, -1481003083, key.toInt()) + mappedAddress
        }
      }

      // With result::complete as the handler, only the first call changes the future.
      handler.invoke(mappedAddress)
    }
  }

  private fun runStunLoop(
    stunTurnUrl: StunTurnUrl,
    lifetime: Lifetime,
    threadName: String,
    socket: IDatagramSocketWrapper,
    pingDelay: Duration,
    result: CompletableFuture<InetSocketAddress>,
  ) {
    val key = 22942492687983L
    try {
      logger.info(decodeString(-1222634969, -1222609584, key.toInt()) + stunTurnUrl)
      // Resolved once before the loop. A resolution failure falls into the Throwable catch below
      // and is logged as an error, leaving the result future incomplete.
      val stunAddress = InetSocketAddress(InetAddress.getByName(stunTurnUrl.host), stunTurnUrl.portNotNull)
      // Checked before the handler is registered, so no subscription is made on a lifetime that
      // has already ended.
      if (lifetime.isNotAlive) {
        logger.debug(threadName + decodeString(-1222634976, -1222616347, key.toInt()))
        return
      }
      addStunPacketsHandler(
        lifetime = lifetime,
        socketWrapper = socket,
        stunTurnUrl = stunTurnUrl,
        handler = result::complete
      )
      // The request and its encoding are built once, so every ping sends the same bytes.
      val stunBindingRequest = TurnRequestCreator.create(decodeString(-1222634975, 1222617555, key.toInt())) { transactionId ->
        createChangeRequest(transactionId)
      }
      val stunData = stunBindingRequest.encode(stunStack)
      // Thread.interrupted() also clears the interrupt flag. An interrupt that arrives during
      // sleep instead ends the loop through the InterruptedException catch.
      while (lifetime.isAlive && !Thread.interrupted()) {
        logger.trace {
          decodeString(-1222634974, -1222625472, key.toInt()) + stunTurnUrl.protocol.name +
          decodeString(-1222634973, -1222617489, key.toInt()) + socket.localAddress +
          decodeString(-1222634948, 1222627951, key.toInt()) + stunAddress
        }
        // A failed send is only logged at debug, and the loop tries again on the next round.
        try {
          socket.send(stunData, stunAddress)
        }
        catch (e: Throwable) {
          logger.debug(decodeString(-1222634947, 1222638506, key.toInt()) + stunTurnUrl.protocol.name +
                       decodeString(-1222634946, 1222635216, key.toInt()) + socket.localAddress +
                       decodeString(-1222634945, 1222638592, key.toInt()) + stunAddress +
                       decodeString(-1222634952, -1222615772, key.toInt()) + e.message, e)
        }
        // Sets the ping rate: with the default of one second, a server gets about one request per
        // second until the lifetime ends.
        Thread.sleep(pingDelay.toMillis())
      }
    }
    catch (e: InterruptedException) {
      logger.trace { threadName + decodeString(-1222634951, -1222635189, key.toInt()) }
    }
    catch (e: Throwable) {
      logger.error(threadName + decodeString(-1222634950, -1222609118, key.toInt()) + e.message, e)
    }
  }

  /**
   * Builds a binding request carrying a CHANGE-REQUEST attribute through the ice4j factories; it
   * is passed to TurnRequestCreator.create as the message builder.
   */
  private fun createChangeRequest(transactionId: TransactionID) = MessageFactory.createBindingRequest().apply {
    putAttribute(AttributeFactory.createChangeRequestAttribute())
  }

  private fun onStunnedAddressResponse(
    stunServer: StunTurnUrl,
    startTime: Long,
    firstRespondedServerFuture: CompletableFuture<InetSocketAddress?>,
    stunnedAddress: InetSocketAddress?,
    throwable: Throwable?,
  ) {
    val key = 94601107555198L
    logger.trace { decodeString(157888292, -157877216, key.toInt()) + stunnedAddress }
    if (throwable != null) {
      // A failing server is only logged and does not complete the shared future, so the other
      // servers can still answer.
      logger.error(decodeString(157888295, -157894438, key.toInt()) + stunServer, throwable)
    }
    else {
      // Elapsed time is endTime minus startTime: a start of 1000 and an end of 1250 log 250.
      val endTime: Long = invokeLongMethod(4824914602742574884L, key)
      logger.info(
        decodeString(157888294, -157901550, key.toInt()) + stunnedAddress +
        decodeString(157888289, 157885100, key.toInt()) + stunServer +
        decodeString(157888288, 157892713, key.toInt()) + (endTime - startTime) +
        decodeString(157888291, -157878584, key.toInt()))
      // The first successful server wins. On an already completed future, complete returns false
      // and changes nothing.
      firstRespondedServerFuture.complete(stunnedAddress)
    }
  }

  /**
   * Acts only on failure. When all stages finish normally, the result is left to
   * onStunnedAddressResponse or to the caller's timeout.
   */
  private fun onAllResponsesDone(firstRespondedServerFuture: CompletableFuture<InetSocketAddress?>, throwable: Throwable?) {
    if (throwable != null) {
      firstRespondedServerFuture.complete(null)
    }
  }

  // Calls a static method returning a long that is resolved through ReflectionHelper
  private fun invokeLongMethod(methodId: Long, key: Long): Long {
    val arguments = ReflectionHelper.invocationArguments()
    // ReflectionHelper resolves the method from the id and key pair. It is invoked as static, with
    // a null receiver and the arguments ReflectionHelper supplies, and its result must be a Long
    // or the cast throws.
    val method: Method = ReflectionHelper.findMethod(methodId, key)
    return try {
      method.invoke(null, *arguments) as Long
    }
    catch (e: InvocationTargetException) {
      // Rethrows the exception the target method threw instead of the reflection wrapper.
      throw e.targetException
    }
  }

  // Unpacks the length-prefixed chunks of both encoded segments into the string table
  private fun decodeStringTable(): Array<String?> {
    // Sized 38 to match decodedStrings. count runs across both segments, so chunks from the second
    // segment fill the slots after those of the first.
    val table = arrayOfNulls<String>(38)
    var count = 0

    fun readSegment(data: String, firstLength: Int, seed: Int) {
      var position = -1
      var length = firstLength
      // The first chunk's length is firstLength. Each later chunk is preceded by one char whose
      // code is that chunk's length, and position++ steps over it. The loop stops when position
      // reaches the end of data.
      while (true) {
        position++
        val chars = data.substring(position, position + length).toCharArray()
        for (index in chars.indices) {
          // The per-position key repeats every 7 chars, so index 9 uses tableKeys[2], combined
          // with the segment seed.
          chars[index] = (chars[index].code xor (seed xor tableKeys[index % 7])).toChar()
        }
        table[count++] = String(chars).intern()
        position += length
        if (position >= data.length) {
          break
        }
        length = data[position].code
      }
    }

    readSegment("", 8, 98)
    readSegment("", 9, 62)
    return table
  }

  // Decodes an entry of the string table; decoded values are cached
  private fun decodeString(id: Int, mask: Int, key: Int): String {
    // The slot is id xor key xor the constant, masked to 16 bits. It must land in 0..37 or the
    // array access throws, and the entry must be non-null for the !! below.
    val slot = (id xor key xor 0x6c43) and 0xffff
    decodedStrings[slot]?.let { return it }
    val chars = encodedStrings[slot]!!.toCharArray()
    // The low byte of the first encoded char chooses the shift.
    val shift = shiftTable[chars[0].code and 0xff]
    val seed = mask xor key
    // Even positions start from the seed's low byte and odd positions from its next byte, each
    // reduced by shift and wrapped into 0..255. For example, 10 with a shift of 30 gives -20, plus
    // 256 makes 236.
    var evenKey = (seed and 0xff) - shift
    if (evenKey < 0) {
      evenKey += 256
    }
    var oddKey = ((seed and 0xffff) ushr 8) - shift
    if (oddKey < 0) {
      oddKey += 256
    }
    for (index in chars.indices) {
      if (index % 2 == 0) {
        chars[index] = (chars[index].code xor evenKey).toChar()
        // After each char, its parity's key rotates right by three bits within a byte and is XORed
        // with the char just decoded, so each char depends on earlier chars of the same parity.
        // For example, a key of 1 rotates to 32.
        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[index].code) and 0xff
      }
      else {
        chars[index] = (chars[index].code xor oddKey).toChar()
        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[index].code) and 0xff
      }
    }
    val decoded = String(chars).intern()
    // Later calls for the same slot return this cached value without decoding again.
    decodedStrings[slot] = decoded
    return decoded
  }
}
