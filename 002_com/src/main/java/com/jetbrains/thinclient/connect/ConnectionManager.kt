/*
 * Drives the transport connection of one client session. watchConnectionInfo starts a connect
 * attempt for each settings value it receives. A side coroutine reruns connect with the current
 * settings whenever onWireStateChanged raises a reconnect event, and then reports how long the
 * reconnect took. connect builds connection states, gets a connection from the connector, checks
 * the client wait result and hands the connection to the session's holder. Log text comes from an
 * encoded string table in the companion, which is decoded lazily and cached.
 */
package com.jetbrains.thinclient.connect

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.split.connection.c.B
import com.intellij.platform.split.connection.c.W
import com.intellij.platform.split.connection.c.l
import com.intellij.platform.split.connection.c.n
import com.intellij.platform.split.connection.c.s
import com.intellij.platform.split.connection.c.G.G.x
import com.intellij.platform.split.connection.c.c.D
import com.intellij.platform.split.connection.c.c.T
import com.jetbrains.rd.platform.codeWithMe.statistics.CodeWithMeLifecycleUsagesCollector
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.SequentialLifetimes
import com.jetbrains.rd.util.threading.coroutines.nextValue
import com.jetbrains.thinclient.connect.errors.ConnectionException
import com.jetbrains.thinclient.connect.errors.WireStateException
import com.jetbrains.thinclient.link.getRemDevLinkFlowType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.time.Duration
import kotlin.time.TimeSource

/**
 * Pulls the holder, name, client id and descriptor id from the session once, so every attempt
 * reuses them.
 */
class ConnectionManager(val session: ClientSession) {
  /**
   * Each next() ends the previous lifetime, so a new attempt ends whatever the earlier one was
   * bound to. All of them are nested in the session lifetime and end with it.
   */
  internal val lifetimes = SequentialLifetimes(session.lifetime)
  private val connectionHolder = session.connectionHolder
  private val clientName: String = session.connectionHolder.getName()
  private val clientId: ClientId = session.connectionHolder.clientId
  /**
   * Captured once and sent with both the failure report and the reconnect report.
   */
  private val connectionId = session.connectionDescriptor.B()
  
  /**
   * With replay 1 and DROP_OLDEST, tryEmit never fails. Events that pile up while the collector is
   * busy collapse into one pending event, and an event raised before collection starts is replayed
   * to the collector.
   */
  private val reconnectEvents = MutableSharedFlow<Unit>(
    replay = 1,
    onBufferOverflow = BufferOverflow.DROP_OLDEST
  )

  /**
   * Declared to return Nothing because collecting a StateFlow does not complete; it runs until
   * cancelled, on the IO dispatcher.
   */
  suspend fun watchConnectionInfo(connectionInfoFlow: StateFlow<ConnectionInfo>): Nothing = withContext(Dispatchers.IO) {
    // Launched as a child, so reconnect monitoring is cancelled together with this watcher.
    launch {
      monitorConnection(connectionInfoFlow)
    }

    // StateFlow is conflated, so settings that change quickly may skip intermediate values. Only
    // the latest ones get an attempt.
    connectionInfoFlow.collect { connectionSettings ->
      val transportLifetime = lifetimes.next()
      // Launched rather than awaited, so new settings can still be received while an attempt is
      // running.
      launch {
        connect(transportLifetime, connectionSettings)
      }
    }
  }

  private suspend fun monitorConnection(connectionInfoFlow: StateFlow<ConnectionInfo>) {
    coroutineScope {
      launch {
        // Events are handled one at a time. Events raised during a reconnect wait in the single
        // buffer slot and give at most one follow-up reconnect.
        reconnectEvents.collect {
          val transportLifetime = lifetimes.next()
          val startTime = TimeSource.Monotonic.markNow()
          // Reads the settings current at reconnect time, not the ones in use when the event was
          // raised.
          connect(transportLifetime, connectionInfoFlow.value)
          // Reached only when connect returns normally; a thrown exception skips the report.
          reportReconnection(startTime.elapsedNow())
        }
      }
    }
  }

  /**
   * Maps each wire state to one outcome: it is ignored, it throws, or it requests a reconnect,
   * with a failure report first for some states.
   */
  fun onWireStateChanged(wireState: com.intellij.platform.split.connection.c.x) {
    val key = 56578490367769L.toInt()
    logger.info(decodeString(886155304, -886158739, key) + wireState)

    // This state returns before the emit, so it never triggers a reconnect.
    if (wireState == B.a) return

    if (wireState is n) {
      // Thrown to the caller. No reconnect event is emitted for this state.
      throw WireStateException(wireState.G())
    }

    // These states are reported as failed connections with the current ping values, then fall
    // through to request a reconnect.
    if (wireState is s || wireState == W.a) {
      logger.logInfo(decodeString(886155305, 886151024, key) + wireState + decodeString(886155318, -886152834, key))
      CodeWithMeLifecycleUsagesCollector.CodeWithMeLifecycleLogger.onConnectionFailed(
        connectionId,
        session.pingTracker.pingDirect.value,
        session.pingTracker.pingUiThread.value)
    }

    // Reached by every state except B.a and n.
    reconnectEvents.tryEmit(Unit)
  }

  /**
   * Completes only on the D result. T and null both throw ConnectionException, and null closes the
   * connection first.
   */
  internal suspend fun connect(
    transportLifetime: Lifetime,
    connectionInfo: ConnectionInfo
  ) {
    val key = 99680251834161L.toInt()
    // The connector and the factory are bound to the transport lifetime, so ending that lifetime
    // ends them with this attempt.
    val connector = x(transportLifetime)
    val factory = ConnectionFactory2.create(transportLifetime, connectionInfo, null)
    val newConnectionStates = factory.G()

    // The connector must receive the new states before a connection is requested from it.
    connector.G(newConnectionStates)
    logger.logInfo(decodeString(-1644152819, -1644136300, key))
    val connection = connector.G(transportLifetime)

    logger.info(decodeString(-1644152822, 1644137655, key) + clientName + decodeString(-1644152821, -1644146072, key) + connection.getName())

    // The outcome of waiting for the client under this client id and the current environment's
    // connection context decides the branch below.
    val clientWaitResult = com.intellij.platform.split.connection.c.c.e.c.G(
      clientId,
      ClientEnvironment.current().connectionContext(),
      connection
    )

    when(clientWaitResult) {
      is T -> {
        throw ConnectionException(connectionHolder.getName() + decodeString(-1644152824, -1644147860, key))
      }
      is D -> {
        logger.info("${connectionHolder.G()}${decodeString(-1644152823, 1644156076, key)}${clientId.value}")
        logger.logInfo(decodeString(-1644152825, -1644153211, key) + connection.getName())
        // Installs the connection into the holder, then waits for the holder's state to leave B.a
        // before going on.
        connectionHolder.G(connection)
        logger.logInfo(decodeString(-1644152828, 1644161396, key))
        // nextValue suspends until a value matches the predicate, so connect does not return while
        // the state is still B.a.
        connectionHolder.G().nextValue {
          it != B.a
        }
      }
      null -> {
        connection.G().x()
        throw ConnectionException(connectionHolder.getName() + decodeString(-1644152826, -1644139012, key))
      }
    }

    // Runs only after the D branch, because the other branches throw.
    connectionHolder.c()
  }

  /**
   * Sends the reconnect duration in whole milliseconds, together with the descriptor ids, the
   * current ping values and the link flow type.
   */
  internal fun reportReconnection(reconnectionDuration: Duration) {
    val tracker = session.pingTracker

    val lifetimeId = session.connectionDescriptor.c()
    CodeWithMeLifecycleUsagesCollector.CodeWithMeLifecycleLogger.onReconnectionSucceeded(
      lifetimeId,
      true,
      connectionId,
      tracker.pingDirect.value,
      tracker.pingUiThread.value,
      reconnectionDuration.inWholeMilliseconds,
      com.intellij.platform.split.connection.G.W.G(session.connectionDescriptor),
      getRemDevLinkFlowType())
  }

  // Always writes through the class logger; the receiver only marks the call site.
  internal fun logInfo(logger: Logger, message: String, throwable: Throwable? = null) = logger.logInfo(message, throwable)

  /**
   * Every message gets the client name as a prefix. The text is written through the companion
   * logger, not the receiver.
   */
  private fun Logger.logInfo(message: String, throwable: Throwable? = null) {
    val key = 9125724413287L.toInt()
    logger.info(decodeString(-1081111975, 1081112211, key) + clientName + decodeString(-1081111974, -1081083410, key) + message, throwable)
  }

  companion object {
    // String table: two masked blobs of length-prefixed segments, unpacked into 19 entries.
    private val encryptedStrings: Array<String?> = run {
      // Splits each blob into segments. The character right after a segment gives the next
      // segment's length. Each character is XORed with the blob's mask combined with a key that
      // cycles every 7 positions. When the first blob runs out, the loop switches to the second
      // blob with its own mask and initial length, and stops when that one runs out too.
      val table = arrayOfNulls<String>(19)
      var count = 0
      var blob = ""
      var segmentLength = 10
      var mask = 67
      var position = -1
      var lastBlob = false
      while (true) {
        position++
        val chars = blob.substring(position, position + segmentLength).toCharArray()
        var index = 0
        do {
          val segmentKey = when (index % 7) {
            0 -> 6
            1 -> 32
            2 -> 33
            3 -> 9
            4 -> 122
            5 -> 43
            else -> 9
          }
          chars[index] = (chars[index].code xor (mask xor segmentKey)).toChar()
          index++
        } while (index < chars.size)
        table[count++] = String(chars).intern()
        position += segmentLength
        if (position < blob.length) {
          segmentLength = blob[position].code
        } else if (lastBlob) {
          break
        } else {
          blob = ""
          segmentLength = 5
          mask = 49
          position = -1
          lastBlob = true
        }
      }
      table
    }

    /**
     * Parallel cache for the table: null means the entry has not been decoded yet.
     */
    private val decodedStrings = arrayOfNulls<String>(19)
    
    /**
     * Looked up with a character's low byte, so the index stays in 0..255.
     */
    private val decodeBytes = intArrayOf(
        182,
        240,
        113,
        243,
        175,
        214,
        79,
        97,
        152,
        32,
        253,
        163,
        4,
        112,
        250,
        207,
        99,
        24,
        50,
        141,
        195,
        80,
        144,
        18,
        220,
        215,
        248,
        205,
        129,
        194,
        212,
        179,
        213,
        110,
        119,
        186,
        88,
        166,
        64,
        1,
        35,
        0,
        120,
        45,
        155,
        101,
        143,
        60,
        16,
        38,
        10,
        192,
        177,
        118,
        138,
        94,
        157,
        29,
        151,
        211,
        2,
        153,
        63,
        107,
        117,
        37,
        8,
        93,
        234,
        31,
        137,
        217,
        168,
        41,
        209,
        246,
        224,
        78,
        111,
        176,
        109,
        208,
        102,
        65,
        233,
        108,
        66,
        183,
        86,
        77,
        165,
        244,
        149,
        67,
        162,
        36,
        169,
        82,
        73,
        3,
        74,
        6,
        134,
        85,
        25,
        47,
        187,
        200,
        124,
        161,
        254,
        255,
        181,
        70,
        95,
        167,
        131,
        227,
        13,
        56,
        90,
        146,
        61,
        28,
        9,
        196,
        180,
        49,
        232,
        221,
        40,
        30,
        174,
        235,
        115,
        98,
        238,
        139,
        202,
        48,
        210,
        128,
        148,
        164,
        237,
        15,
        27,
        26,
        135,
        34,
        147,
        219,
        229,
        239,
        158,
        91,
        55,
        159,
        201,
        122,
        5,
        46,
        84,
        247,
        173,
        43,
        54,
        59,
        87,
        12,
        249,
        23,
        89,
        52,
        57,
        58,
        106,
        126,
        190,
        206,
        62,
        22,
        242,
        230,
        92,
        171,
        241,
        193,
        71,
        140,
        184,
        72,
        130,
        170,
        7,
        197,
        53,
        44,
        14,
        125,
        204,
        188,
        17,
        136,
        121,
        252,
        69,
        42,
        83,
        189,
        105,
        245,
        154,
        127,
        114,
        103,
        104,
        133,
        11,
        81,
        33,
        203,
        199,
        198,
        236,
        96,
        123,
        116,
        145,
        156,
        222,
        51,
        225,
        20,
        218,
        216,
        21,
        75,
        68,
        226,
        142,
        150,
        178,
        19,
        160,
        223,
        39,
        100,
        172,
        76,
        191,
        231,
        132,
        251,
        185,
        228
    )

    /**
     * One logger for the companion class, shared by every instance.
     */
    internal val logger: Logger = Logger.getInstance(Companion::class.java)

    // Decodes an entry of the string table once and caches it.
    private fun decodeString(index: Int, seed: Int, key: Int): String {
      // The low 16 bits of index, key and 0x573f XORed together give the slot. Callers must choose
      // arguments that land in 0..18, the table size.
      val slot = (index xor key xor 0x573f) and 0xffff
      if (decodedStrings[slot] == null) {
        val chars = encryptedStrings[slot]!!.toCharArray()
        // The low byte of the entry's first character selects the offset that is subtracted from
        // both starting keys.
        val offset = decodeBytes[chars[0].code and 0xff]
        val mixed = seed xor key
        // Wraps modulo 256. For example, a low byte of 10 with offset 20 gives -10, which becomes
        // 246.
        var even = (mixed and 0xff) - offset
        if (even < 0) even += 256
        var odd = ((mixed and 0xffff) ushr 8) - offset
        if (odd < 0) odd += 256
        // Even and odd positions use separate keys. After each character, its key is rotated right
        // by 3 within 8 bits and XORed with the decoded character, so each output depends on the
        // earlier characters of the same parity. For example, key 1 rotates to 32.
        for (k in chars.indices) {
          if (k % 2 == 0) {
            chars[k] = (chars[k].code xor even).toChar()
            even = (((even ushr 3) or (even shl 5)) xor chars[k].code) and 0xff
          } else {
            chars[k] = (chars[k].code xor odd).toChar()
            odd = (((odd ushr 3) or (odd shl 5)) xor chars[k].code) and 0xff
          }
        }
        // Decoded once per slot. Later calls return the interned cached string.
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }
  }
}
