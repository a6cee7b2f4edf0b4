/*
 * Races every registered transport creator in parallel to obtain one client session that the other
 * side has accepted and reported ready. Each creator runs in its own coroutine on the connection
 * scope. Any session it produces is sent a token-based connection request and then given a bounded
 * wait for its reply. The coroutines share one CompletableFuture, a nested lifetime and a finish
 * counter: the first ready session completes the future and ends the lifetime, and if every
 * creator fails the future is failed instead. connect waits on that future under the configured
 * connect timeout, and the log texts come from an encoded table that is decoded on demand and
 * cached.
 */
package com.intellij.platform.split.connection.attempt

import com.intellij.openapi.diagnostic.debug
import com.intellij.platform.split.connection.TransportType
import com.intellij.platform.split.connection.client.protocol.channel.Accepted
import com.intellij.platform.split.connection.client.protocol.channel.ConnectionRequest
import com.intellij.platform.split.connection.client.protocol.channel.Messages
import com.intellij.platform.split.connection.client.transport.errors.ConnectionException
import com.intellij.platform.split.connection.core.coroutines.ConnectionScope
import com.intellij.platform.split.connection.shared.settings.services.ConnectionServices
import com.intellij.util.containers.ContainerUtil
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.future.await
import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicInteger

internal class ConnectionManager(private val lifetime: Lifetime) : CreatorRegistry {
  /**
   * Reads the id the next connect call will take, without consuming it; the counter lives in the
   * companion, so it is shared by every instance.
   */
  fun getNextId(): Int = nextId.get()

  /**
   * Concurrent list because creators may be registered while connect iterates it; getCreators and
   * connect work on snapshots taken with toList.
   */
  private val creators = ContainerUtil.createConcurrentList<TransportCreator>()

  override fun getCreators(): List<TransportCreator> {
    return creators.toList()
  }

  override fun addCreator(creator: TransportCreator) {
    creators.add(creator)
  }

  override fun addCreators(creators: List<TransportCreator>) {
    creators.forEach { addCreator(it) }
  }

  /**
   * Filters the live list, so the result reflects only creators registered at the time of the
   * call.
   */
  override fun getCreatorsByType(transportType: TransportType): List<TransportCreator> {
    return creators.filter { it.getType() == transportType }
  }

  override suspend fun connect(
    lifetime: Lifetime
  ): ClientSession {
    logger.info(decryptString(368461821, -368450370, -368474525) + creators.size)
    // Fails fast with a ConnectionException, since with no creators nothing would ever complete
    // the promise and only the timeout would end the call.
    if (creators.isEmpty()) {
      throw ConnectionException(decryptString(368461822, -368457952, -368474525))
    }
    val promise = CompletableFuture<ClientSession>()
    // The nested lifetime comes from the manager's own lifetime, not from the parameter; it is
    // handed to every creator and terminated once, on success or after the last failure.
    val lifetimeDef = this.lifetime.createNested()
    val attemptId = nextId.getAndIncrement()
    val attemptName = decryptString(368461823, -368471770, -368474525) + attemptId
    // The caller's lifetime is used only to log the end of this attempt.
    lifetime.onTermination { logger.debug { attemptName + decryptString(2066488868, -2066502890, -2066489431) } }
    // Counts creators that finished without a ready session; onCreatorFinished compares it with
    // the creator count to detect that all have failed.
    val creatorCount = AtomicInteger(0)
    creators.toList().forEach { creator ->
      val creatorName = decryptString(368461808, -368448665, -368474525) + creator.getType().stringId +
                        decryptString(368461809, 368471516, -368474525) + attemptId
      logger.debug { creatorName + decryptString(368461810, 368448550, -368474525) + creator.getName() }
      ConnectionScope.getInstance().coroutineScope().launch(ConnectionScope.dispatcher()) {
        // Only ClientTransportCreator can build a session; any other creator type is logged as an
        // error and treated as a failed creator.
        val connectionInfo: ClientSession? = when (creator) {
          is ClientTransportCreator -> creator.create(lifetimeDef)
          else -> {
            logger.error("Unsupported creator $creator")
            null
          }
        }
        if (connectionInfo != null) {
          logger.debug { "$creatorName: finished creating connection: ${connectionInfo.getName()}" }
          // The connection request has to go out before waiting for readiness, because
          // isTransportReady only reads the reply.
          attachTransport(creatorName, connectionInfo)
          val isReady = isTransportReady(creatorName, connectionInfo)
          if (isReady) {
            // CompletableFuture keeps only the first completion, so when several sessions become
            // ready, the later complete calls have no effect.
            promise.complete(connectionInfo)
            // Ends the shared lifetime so creators still running can stop; returning here skips
            // onCreatorFinished, so a success is never counted as a failure.
            lifetimeDef.terminate(true)
            return@launch
          }
        }
        onCreatorFinished(creatorCount, this@ConnectionManager, promise, attemptName, attemptId, creatorName, creator, lifetimeDef)
      }
    }
    val timeout = ConnectionServices.connectTimeout().value()
    logger.info(attemptName + decryptString(368461811, -368459879, -368474525) + timeout +
                decryptString(368461812, 368464634, -368474525))
    // A null from the timeout becomes an IllegalStateException through error(); if the promise was
    // failed by onCreatorFinished, await rethrows that ConnectionException instead.
    val connection = withTimeoutOrNull(timeout) {
      promise.await()
    } ?: error(decryptString(368461813, 368451524, -368474525) + timeout)
    logger.info(attemptName + decryptString(368461814, -368458395, -368474525) + connection.getName())
    return connection
  }

  internal fun attachTransport(creatorName: String, transportInfo: ClientSession) {
    logger.info(creatorName + decryptString(1553320963, 1553328702, -1553330808) + transportInfo.getName())
    // The request carries the session's token and is sent on the session's own channel.
    val request = Messages.forToken(transportInfo.getToken())
    transportInfo.getChannel().send(request as ConnectionRequest)
  }

  /**
   * Returns true only when the reply is Accepted and its isReady flag is set. A timeout or any
   * other reply type yields false and is logged at debug or warn level.
   */
  internal suspend fun isTransportReady(creatorName: String, transportInfo: ClientSession): Boolean {
    val connectionResponseTimeout = ConnectionServices.readyTimeout().value()
    logger.info(creatorName + decryptString(-673609681, 673590780, 673597861) + transportInfo.getName() +
                decryptString(-673609684, 673589036, 673597861) + connectionResponseTimeout)
    // Bounds the wait with the ready timeout, which is separate from the connect timeout.
    val result = withTimeoutOrNull(connectionResponseTimeout) {
      transportInfo.bindTransportAction()
    }
    return if (result == null) {
      logger.debug { creatorName + decryptString(-673609683, 673607597, 673597861) + connectionResponseTimeout }
      false
    }
    else if (result is Accepted) {
      result.isReady
    }
    else {
      logger.warn(creatorName + decryptString(-673609686, 673590990, 673597861) + result)
      false
    }
  }

  companion object {
    /**
     * Shared by all instances, so attempt ids keep rising across managers.
     */
    private val nextId = AtomicInteger(0)

    // per-position masks of the packed string blocks
    private val partMasks = intArrayOf(29, 67, 92, 50, 11, 101, 77)

    // start offsets of the per-string keys, selected by the first character of an entry
    private val keyShifts = intArrayOf(
      237, 106, 219, 246, 192, 47, 203, 241, 88, 229, 176, 235, 162, 94, 84, 129,
      76, 175, 218, 205, 222, 10, 53, 198, 113, 193, 142, 202, 171, 187, 28, 135,
      238, 66, 124, 34, 92, 65, 6, 144, 79, 201, 216, 204, 210, 64, 99, 48,
      250, 97, 153, 38, 100, 145, 95, 49, 63, 121, 208, 114, 172, 19, 179, 148,
      177, 73, 122, 46, 181, 183, 232, 212, 123, 211, 80, 146, 231, 24, 71, 72,
      154, 110, 143, 58, 23, 70, 14, 75, 213, 22, 158, 155, 82, 62, 168, 200,
      120, 159, 69, 85, 117, 2, 147, 103, 42, 55, 115, 12, 13, 1, 77, 50,
      224, 165, 228, 150, 107, 190, 134, 11, 182, 93, 32, 149, 41, 39, 125, 130,
      126, 227, 184, 248, 163, 25, 16, 112, 138, 167, 20, 133, 243, 86, 185, 78,
      4, 254, 26, 140, 225, 33, 186, 52, 15, 239, 119, 161, 90, 141, 240, 253,
      83, 37, 197, 104, 108, 7, 214, 105, 226, 31, 21, 157, 57, 29, 245, 223,
      255, 101, 96, 252, 236, 131, 51, 3, 0, 195, 207, 206, 151, 164, 189, 68,
      89, 188, 178, 217, 109, 18, 118, 5, 56, 17, 127, 220, 128, 136, 215, 174,
      61, 242, 87, 30, 244, 166, 196, 67, 199, 132, 170, 74, 156, 116, 8, 249,
      194, 139, 60, 44, 111, 45, 9, 137, 251, 36, 43, 54, 81, 59, 27, 234,
      35, 221, 247, 40, 160, 209, 191, 233, 180, 169, 91, 98, 102, 152, 230, 173,
    )

    private val encryptedStrings: Array<String?>
    /**
     * Per-slot cache filled lazily by decryptString; a null entry means the slot has not been
     * decoded yet.
     */
    private val decryptedStrings = arrayOfNulls<String>(27)

    init {
      val strings = arrayOfNulls<String>(27)
      var count = 0
      // two packed blocks; every part after the first is prefixed by its length
      for ((packed, key) in listOf("" to 57, "" to 55)) {
        var partLength = 21
        var offset = -1
        while (true) {
          offset++
          strings[count++] = unmaskPart(packed.substring(offset, offset + partLength), key)
          offset += partLength
          if (offset >= packed.length) break
          partLength = packed[offset].code
        }
      }
      encryptedStrings = strings
    }

    private fun unmaskPart(part: String, key: Int): String {
      val chars = part.toCharArray()
      for (i in chars.indices) {
        // Each character is XORed with the block key combined with a mask that cycles every seven
        // positions.
        chars[i] = (chars[i].code xor (key xor partMasks[i % 7])).toChar()
      }
      return String(chars).intern()
    }

    // decodes the table entry selected by id and salt; results are cached
    private fun decryptString(id: Int, seed: Int, salt: Int): String {
      // The slot is the low 16 bits of id XOR salt XOR a fixed constant, so different id and salt
      // pairs can select the same entry.
      val slot = (id xor salt xor 0xffffc19b.toInt()) and 0xffff
      if (decryptedStrings[slot] == null) {
        val chars = encryptedStrings[slot]!!.toCharArray()
        // The first encoded character, masked to a byte, picks the shift that is subtracted from
        // both starting keys.
        val shift = keyShifts[chars[0].code and 0xff]
        val mixed = seed xor salt
        // Starting keys are bytes of seed XOR salt minus the shift, wrapped into 0..255; for
        // example, a low byte of 16 with shift 40 gives -24, which becomes 232.
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions use separate keys, so each position chain decodes independently.
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // After decoding, the key is rotated right by three within eight bits and XORed with
            // the decoded character. For example, a key of 1 rotates to 32, so each character
            // depends on the decoded characters before it at the same parity.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        decryptedStrings[slot] = String(chars).intern()
      }
      return decryptedStrings[slot]!!
    }

    /**
     * Called by each creator that produced no ready session. When the counter reaches the size of
     * the creator list, it ends the attempt's lifetime and fails the shared promise.
     */
    internal fun onCreatorFinished(
      creatorCount: AtomicInteger,
      connectionManager: ConnectionManager,
      connectionInfoPromise: CompletableFuture<ClientSession>,
      attemptName: String,
      attemptId: Int,
      creatorName: String,
      creator: TransportCreator,
      lifetimeDef: LifetimeDefinition,
    ) {
      logger.debug { creatorName + decryptString(-1957725961, -1957747865, 1957738875) + creator.getName() }
      val currentCount = creatorCount.incrementAndGet()
      // Compares against the live list size rather than the snapshot that connect iterated.
      val expectedCount = connectionManager.creators.size
      // Successful creators never call this, so with an unchanged list the counts match only when
      // every creator failed.
      if (currentCount == expectedCount) {
        lifetimeDef.terminate(true)
        val noCreatorsCount: Int = connectionManager.creators.size
        val errorMessage = attemptName + decryptString(-1957725960, 1957744275, 1957738875) + noCreatorsCount +
                           decryptString(-1957725959, 1957731442, 1957738875) + attemptId +
                           decryptString(-1957725958, -1957753937, 1957738875)
        // This makes the await in connect throw a ConnectionException, without waiting for the
        // connect timeout.
        connectionInfoPromise.completeExceptionally(ConnectionException(errorMessage))
      }
    }
  }
}
