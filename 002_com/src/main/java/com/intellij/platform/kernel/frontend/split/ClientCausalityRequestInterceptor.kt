/*
 * Adds causality metadata to outgoing RPC call requests and makes call results wait for the clock
 * they carry. interceptCallRequest runs withClock first and then withPatchEngine. The first adds
 * the client's compressed vector clock, and the second adds the frontend session's last queued
 * request id. Each entry goes under a metadata key that decryptString produces from a string table
 * filled when the object is initialized. interceptCallResult reads a clock from the result
 * metadata and suspends in await until the local database reaches it, turning a timeout into
 * RpcCausalityTimeout.
 */
package com.intellij.platform.kernel.frontend.split

import com.intellij.openapi.application.ApplicationManager
import com.jetbrains.rd.platform.codeWithMe.patchEngine.PatchEngineSynchronizationData
import com.jetbrains.rdclient.client.getFrontendSessionOrNull
import com.jetbrains.rdclient.requests.FrontendAsyncRequestExecutor
import com.jetbrains.rhizomedb.DbContext
import fleet.kernel.TimedOutWaitingForClockException
import fleet.kernel.Transactor
import fleet.kernel.await
import fleet.kernel.db
import fleet.kernel.rebase.getClientClock
import fleet.rpc.client.RpcCausalityTimeout
import fleet.rpc.client.RpcInterceptor
import fleet.rpc.core.RpcMessage
import fleet.util.CompressedVectorClock
import fleet.util.WithoutCausalityContextElement
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlin.coroutines.coroutineContext
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json

object ClientCausalityRequestInterceptor : RpcInterceptor {
  // encoded string table, unpacked from two segments when the object is initialized
  private val encryptedStrings: Array<String?> = arrayOfNulls<String>(10).also { strings ->
    val count = unpackStrings("", '/'.code, 102, strings, 0)
    // The second segment is written starting at the slot count returned by the first, so both
    // segments share one ten-slot array.
    unpackStrings("", '\''.code, 58, strings, count)
  }

  /**
   * Holds each decoded string by slot; a null slot has not been decoded yet and is filled on its
   * first lookup.
   */
  private val decodedStrings = arrayOfNulls<String>(10)

  /**
   * Has 256 entries and is indexed by the low byte of a stored string's first char, giving the
   * shift that decryptString subtracts from both key bytes.
   */
  private val stringKeyTable = intArrayOf(
    8, 88, 170, 74, 6, 21, 143, 204, 178, 250,
    71, 113, 177, 2, 107, 234, 238, 246, 120, 187,
    200, 205, 255, 111, 59, 140, 188, 83, 185, 213,
    183, 53, 78, 73, 192, 247, 109, 218, 105, 254,
    14, 208, 146, 3, 224, 25, 57, 31, 116, 198,
    9, 138, 203, 131, 169, 92, 135, 206, 173, 162,
    117, 38, 158, 75, 7, 110, 236, 168, 22, 64,
    129, 66, 44, 126, 115, 233, 228, 176, 77, 196,
    157, 232, 119, 181, 67, 89, 27, 63, 34, 93,
    193, 76, 127, 43, 152, 209, 10, 102, 11, 179,
    223, 190, 40, 161, 239, 94, 84, 72, 243, 90,
    125, 199, 174, 212, 195, 112, 189, 240, 172, 79,
    50, 121, 87, 229, 39, 60, 230, 28, 180, 194,
    45, 211, 197, 202, 151, 99, 216, 108, 201, 160,
    91, 128, 16, 214, 164, 235, 253, 24, 134, 118,
    251, 130, 217, 167, 136, 96, 86, 17, 69, 142,
    52, 97, 144, 37, 35, 215, 103, 184, 100, 124,
    29, 244, 220, 55, 54, 252, 227, 42, 106, 46,
    70, 95, 166, 186, 248, 122, 171, 101, 12, 222,
    241, 153, 19, 20, 159, 51, 36, 150, 242, 155,
    237, 68, 41, 4, 154, 163, 219, 148, 145, 82,
    18, 47, 81, 175, 15, 13, 226, 61, 123, 30,
    104, 191, 80, 221, 114, 0, 23, 249, 139, 165,
    182, 48, 207, 141, 58, 231, 65, 26, 49, 147,
    137, 32, 225, 62, 33, 210, 5, 85, 149, 133,
    1, 245, 156, 56, 98, 132
  )

  /**
   * Each stage returns the request unchanged when its data is unavailable, so a request may gain
   * zero, one or two metadata entries.
   */
  override suspend fun interceptCallRequest(request: RpcMessage.CallRequest): RpcMessage.CallRequest {
    return withPatchEngine(withClock(request))
  }
  
  private suspend fun withClock(request: RpcMessage.CallRequest): RpcMessage.CallRequest {
    if (coroutineContext[WithoutCausalityContextElement] != null) {
      // causality is explicitly disabled for this coroutine
      return request
    }
    if (!DbContext.isBound()) {
      // no database is bound in this context
      return request
    }
    // If the bound database has no client clock, the request goes out with no clock entry.
    val myClock = getClientClock(db()) ?: return request
    val compressed = Json.encodeToJsonElement(clockSerializer, myClock.compressed())
    // toInt keeps only the low 32 bits of the literal, and that value is the decryption key.
    val key = 111667573045874L.toInt()
    // Map plus builds a new meta map, and an entry already present under the same key is replaced.
    return request.copy(meta = request.meta + (decryptString(1576641030 - 4601, -1576641030 - 7099, key) to compressed))
  }
  
  private fun withPatchEngine(request: RpcMessage.CallRequest): RpcMessage.CallRequest {
    // With no frontend session, or a disposed one, no synchronization entry is added.
    val frontendSession = getFrontendSessionOrNull(ApplicationManager.getApplication()) ?: return request
    if (frontendSession.isDisposed) {
      return request
    }
    val lastServerId = FrontendAsyncRequestExecutor.getInstance(frontendSession).lastQueuedRequest
    // The code treats -1 as meaning no queued request and attaches nothing.
    return if (lastServerId == -1L) {
      request
    }
    else {
      val patchEngineSynchronizationData = PatchEngineSynchronizationData(lastServerId)
      val encodeToJsonElement = Json.encodeToJsonElement(patchEngineSerializer, patchEngineSynchronizationData)
      val key = 77012515443174L.toInt()
      request.copy(meta = request.meta + (decryptString(543154080 + 7163, -543154080 - -16657, key) to encodeToJsonElement))
    }
  }
  
  override suspend fun interceptCallResult(displayName: String, result: RpcMessage.CallResult) {
    val key = 73322250093508L.toInt()
    // A result without the clock entry, or with an explicit JSON null there, returns at once
    // without waiting.
    val clientClockJsonElement = result.meta[decryptString(1431546540 + (-16622).toChar().code, -1431546540 - 27620, key)] ?: return
    val expectedClock = Json.decodeFromJsonElement(clockSerializer, clientClockJsonElement) ?: return
    val log = log
    // Building the trace message is skipped unless trace logging is on.
    if (log.isTraceEnabled) {
      val coroutineId = coroutineContext[Transactor]
      log.trace(decryptString(1431546540 + (-16621).toChar().code, 1431546540 + 25487, key) + coroutineId +
                decryptString(1431546540 + (-16624).toChar().code, 1431546540 + (-20460).toChar().code, key) + expectedClock)
    }
    // Any exception other than a clock timeout propagates unchanged; a timeout is logged with the
    // call's display name and rethrown wrapped in RpcCausalityTimeout.
    try {
      await(expectedClock)
    }
    catch (e: TimedOutWaitingForClockException) {
      val log = log
      if (log.isWarnEnabled) {
        log.warn(e, displayName + decryptString(1431546540 + (-16623).toChar().code, -1431546540 - 22141, key))
      }
      throw RpcCausalityTimeout(decryptString(1431546540 + (-16634).toChar().code, 1431546540 + (-20836).toChar().code, key), e)
    }
  }
  
  private val log: KLogger = KLoggers.logger(ClientCausalityRequestInterceptor::class)
  
  /**
   * The nullable serializers let an explicit JSON null decode to null rather than fail.
   */
  private val clockSerializer: KSerializer<CompressedVectorClock?> = CompressedVectorClock.serializer().nullable
  
  private val patchEngineSerializer: KSerializer<PatchEngineSynchronizationData?> = PatchEngineSynchronizationData.serializer().nullable

  // splits a segment into length-prefixed chunks and applies the first decoding stage to each of them
  private fun unpackStrings(data: String, firstLength: Int, seed: Int, target: Array<String?>, start: Int): Int {
    // Each chunk after the first is preceded by one char that gives its length. offset starts at
    // -1 and is incremented before each substring so that this char is skipped. The return value
    // is the next free slot.
    var count = start
    var length = firstLength
    var offset = -1
    while (true) {
      offset++
      val chars = data.substring(offset, offset + length).toCharArray()
      var i = 0
      do {
        // The mask repeats every seven chars. For example, char 8 uses mask 98, so with seed 102
        // it is xored with 102 xor 98, which is 4.
        val mask = when (i % 7) {
          0 -> 35
          1 -> 98
          2 -> 108
          3 -> 113
          4 -> 19
          5 -> 33
          else -> 43
        }
        chars[i] = (chars[i].code xor (seed xor mask)).toChar()
        i++
      }
      while (i < chars.size)
      target[count++] = String(chars).intern()
      offset += length
      if (offset >= data.length) {
        return count
      }
      length = data[offset].code
    }
  }

  // second decoding stage, results are cached per slot
  private fun decryptString(index: Int, seed: Int, key: Int): String {
    // Only the low 16 bits select the slot. A slot outside the array, or one that unpackStrings
    // never filled, throws here instead of returning a string.
    val slot = (index xor key xor 0xffffaa7e.toInt()) and 0xffff
    decodedStrings[slot]?.let { return it }
    val chars = encryptedStrings[slot]!!.toCharArray()
    val shift = stringKeyTable[chars[0].code and 0xff]
    val mixed = seed xor key
    // Subtracting the shift can go negative, so 256 is added to keep the key in 0..255. For
    // example, low byte 10 with shift 30 gives -20, then 236.
    var evenKey = (mixed and 0xff) - shift
    if (evenKey < 0) {
      evenKey += 256
    }
    var oddKey = ((mixed and 0xffff) ushr 8) - shift
    if (oddKey < 0) {
      oddKey += 256
    }
    // Even and odd positions use separate running keys. After each xor, the key is rotated right
    // by three bits within a byte and mixed with the decoded char. For example, a key of 1 rotates
    // to 32 before the mix, so each char depends on the previous decoded char of the same parity.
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
    val decoded = String(chars).intern()
    decodedStrings[slot] = decoded
    return decoded
  }
}
