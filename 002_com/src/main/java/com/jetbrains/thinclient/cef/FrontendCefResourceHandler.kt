/*
 * Serves a browser resource request by forwarding it over the protocol model and streaming the
 * reply back to the embedded browser. processRequest starts the remote request and later resumes
 * the browser through the callback. getResponseHeaders then copies the stored response metadata.
 * readResponse hands out buffered bytes and fetches a new chunk only when the buffer is empty.
 * Both remote calls run under one lifetime, so cancel ends them together. Log texts are built by
 * the companion's string tables.
 */
package com.jetbrains.thinclient.cef

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.registry.Registry
import com.jetbrains.rd.framework.RdTaskResult
import com.jetbrains.rd.ide.model.RdCefBrowser
import com.jetbrains.rd.ide.model.RdCefFrame
import com.jetbrains.rd.ide.model.RdCefResourceRequest
import com.jetbrains.rd.ide.model.RdCefResponse
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rd.util.string.printToString
import java.nio.ByteBuffer
import org.cef.callback.CefCallback
import org.cef.handler.CefLoadHandler
import org.cef.handler.CefResourceHandler
import org.cef.misc.IntRef
import org.cef.misc.StringRef
import org.cef.network.CefRequest
import org.cef.network.CefResponse

private val LOG = Logger.getInstance(FrontendCefResourceHandler::class.java)

internal class FrontendCefResourceHandler(
  private val browserId: Int,
  private val model: RdCefBrowser,
  private val frame: RdCefFrame?,
  private val requestId: Long,
  private val callbackScheduler: IScheduler
) : CefResourceHandler {

  companion object {
    /**
     * Looked up with the low 8 bits of a string's first char, so every index from 0 to 255 must
     * exist.
     */
    private val SUBSTITUTION = intArrayOf(
      165, 197, 30, 18, 29, 31, 225, 214, 2, 38,
      121, 179, 110, 206, 152, 180, 88, 64, 195, 136,
      196, 203, 126, 27, 149, 15, 44, 123, 141, 248,
      46, 32, 60, 11, 77, 162, 184, 93, 23, 192,
      249, 6, 81, 211, 171, 19, 253, 99, 172, 187,
      174, 218, 124, 109, 51, 71, 129, 131, 155, 53,
      26, 142, 140, 76, 191, 3, 194, 70, 221, 154,
      220, 193, 102, 52, 198, 178, 148, 217, 92, 96,
      207, 17, 210, 240, 0, 21, 255, 84, 20, 177,
      118, 40, 185, 14, 10, 138, 43, 7, 169, 233,
      208, 199, 56, 161, 246, 119, 107, 190, 34, 132,
      62, 224, 69, 42, 200, 153, 223, 91, 168, 164,
      134, 87, 48, 151, 139, 130, 103, 65, 239, 100,
      25, 1, 57, 147, 8, 252, 108, 115, 113, 216,
      79, 228, 236, 59, 182, 33, 144, 166, 244, 125,
      226, 24, 189, 157, 12, 209, 36, 230, 114, 82,
      90, 89, 170, 243, 106, 120, 68, 188, 105, 186,
      173, 22, 176, 205, 63, 181, 237, 127, 78, 234,
      67, 111, 86, 49, 45, 213, 13, 167, 219, 215,
      175, 222, 158, 50, 74, 201, 146, 35, 160, 55,
      72, 101, 28, 227, 83, 116, 66, 241, 9, 183,
      95, 80, 133, 47, 204, 254, 159, 238, 245, 39,
      229, 54, 98, 85, 73, 4, 122, 202, 112, 41,
      37, 117, 235, 5, 247, 212, 150, 156, 97, 251,
      61, 242, 143, 145, 104, 75, 16, 250, 128, 232,
      231, 135, 163, 137, 58, 94
    )
    /**
     * Cycled by character position modulo 7 when chunks are unmasked.
     */
    private val KEY_MASK = intArrayOf(4, 76, 98, 122, 40, 74, 12)
    /**
     * Both arrays have 31 slots; decodedStrings caches results by the same slot as encodedStrings.
     */
    private val encodedStrings: Array<String?> = arrayOfNulls(31)
    private val decodedStrings: Array<String?> = arrayOfNulls(31)

    init {
      val count = unpackStrings("", 5, 86, 0)
      unpackStrings("", 19, 12, count)
    }

    // Splits length-prefixed chunks, unmasks each one and stores it starting at the given index
    private fun unpackStrings(data: String, firstLength: Int, key: Int, startIndex: Int): Int {
      var index = startIndex
      var length = firstLength
      var position = 0
      while (true) {
        // The first chunk uses firstLength; after that, the char just before each chunk gives its
        // length.
        val chars = data.substring(position, position + length).toCharArray()
        for (i in chars.indices) {
          chars[i] = (chars[i].code xor (key xor KEY_MASK[i % 7])).toChar()
        }
        encodedStrings[index++] = String(chars).intern()
        position += length
        if (position >= data.length) {
          // Returns the next free slot so a following call can continue filling after this one.
          return index
        }
        length = data[position].code
        position++
      }
    }

    // Lazily decodes and caches one of the unpacked strings
    private fun decodeString(index: Int, seed: Int, key: Int): String {
      // Only the low 16 bits are kept, so the index, the key and the constant together must land
      // inside the 31 slots.
      val slot = (index xor key xor 0x196f) and 0xffff
      if (decodedStrings[slot] == null) {
        val chars = encodedStrings[slot]!!.toCharArray()
        val offset = SUBSTITUTION[chars[0].code and 0xff]
        val mixed = seed xor key
        // Both running keys are reduced by the table offset and wrapped into 0..255, e.g. 10 - 30
        // gives 236.
        var evenKey = (mixed and 0xff) - offset
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - offset
        if (oddKey < 0) {
          oddKey += 256
        }
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // Rotates the 8-bit key right by 3, for example 0x01 becomes 0x20, then mixes in the
            // decoded char, so each char depends on all earlier chars at the same parity.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // Cached, so each slot is decoded at most once.
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }
  }

  private val lifetime = LifetimeDefinition()
  // Registry value in KiB, default 16 and clamped to 1..1024, so the default buffer holds 16384
  // bytes.
  private val packetSize = Registry.intValue(decodeString(260492781, -260497364, 76824340518016L.toInt()), 16, 1, 1024) * 1024
  // flip right after allocation leaves limit 0 and nothing readable, so the first readResponse
  // call always fetches a chunk.
  private val buffer = ByteBuffer.allocate(packetSize).flip()
  // Set once a fetched chunk does not fill the buffer.
  private var eof: Boolean = false
  // Assigned only in the success branch of processRequest; any earlier read throws.
  private lateinit var responseModel: RdCefResponse

  override fun processRequest(request: CefRequest, callback: CefCallback): Boolean {
    log { decodeString(2131368963, -2131387630, 60711494092156L.toInt()) + request }

    val rdCefResourceRequest = RdCefResourceRequest(request.toModel(), frame)
    // Returning true below makes the browser wait; it resumes only when this handler calls
    // Continue or cancel.
    model.resourceRequest.startAndAdviseOn(lifetime, callbackScheduler, rdCefResourceRequest) { result ->
      when (result) {
        is RdTaskResult.Success<*> -> {
          responseModel = result.value as RdCefResponse
          log { decodeString(360394674, 360383119, 108353795339983L.toInt()) + printToString(responseModel) }
          // A negative status from the remote side counts as a refused request.
          if (responseModel.status < 0) {
            callback.cancel()
          } else {
            callback.Continue()
          }
        }
        is RdTaskResult.Cancelled -> {
          log { decodeString(-1276658512, -1276651197, 116147523921356L.toInt()) }
          callback.cancel()
        }
        is RdTaskResult.Fault -> {
          log { decodeString(2060172117, 2060164774, 62742942425646L.toInt()) }
          callback.cancel()
        }
      }
    }
    return true
  }

  override fun cancel() {
    log { decodeString(869372399, -869398864, 107168893339806L.toInt()) }
    // Ends the lifetime that both remote calls were started and advised under.
    lifetime.terminate()
  }

  override fun getResponseHeaders(response: CefResponse, responseLengthRef: IntRef, redirectUrlRef: StringRef) {
    log { decodeString(-517062003, 517071181, 72451286260727L.toInt()) }

    // Reads responseModel, so it must run after processRequest succeeded and called Continue.
    response.error = CefLoadHandler.ErrorCode.findByCode(responseModel.errorCode)
    response.status = responseModel.status
    response.statusText = responseModel.statusText
    response.mimeType = responseModel.mimeType

    // associate keeps the last value when two headers share a name.
    val headerMap = responseModel.headers.associate { it.name to it.value }
    response.headerMap = headerMap

    responseLengthRef.set(responseModel.length)
    redirectUrlRef.set(responseModel.redirectUrl)
  }

  override fun readResponse(dataOut: ByteArray, bytesToRead: Int, bytesRead: IntRef, callback: CefCallback): Boolean {
    // Bytes still buffered are served synchronously without a remote call.
    val available = buffer.remaining()
    if (available > 0) {
      val read = bytesToRead.coerceAtMost(available)
      buffer.get(dataOut, 0, read)
      bytesRead.set(read)
      log {
        decodeString(-933343810, 933347255, 59338334819527L.toInt()) + read +
        decodeString(-933343809, -933357862, 59338334819527L.toInt())
      }
      return true
    }

    // Zero bytes plus a false return tells the browser the body is complete.
    bytesRead.set(0)
    if (eof) {
      log { decodeString(1833607307, 1833598977, 107835577514492L.toInt()) }
      return false
    }

    // clear resets position and limit so the next chunk is written from index 0.
    buffer.clear()
    log { decodeString(480198276, -480192142, 122793595185138L.toInt()) }

    // Asks for at most one buffer's worth; the browser waits until Continue, then calls again and
    // takes the bytes from the branch above.
    responseModel.nextDataChunk.startAndAdviseOn(lifetime, callbackScheduler, buffer.capacity()) { result ->
      when (result) {
        is RdTaskResult.Success<*> -> {
          buffer.put(result.value as ByteArray)
          // A short chunk leaves room, marking the end. With capacity 16384, a 1000-byte chunk
          // leaves 15384 free and sets eof, while a full chunk forces another fetch.
          eof = buffer.hasRemaining()
          // Switches the buffer from writing to reading the bytes just stored.
          buffer.flip()
          log { decodeString(273889708, -273876019, 138856566563032L.toInt()) + eof }
          callback.Continue()
        }
        is RdTaskResult.Cancelled -> {
          log { decodeString(-1825076124, -1825049254, 134512255669527L.toInt()) }
          callback.cancel()
        }
        is RdTaskResult.Fault -> {
          log { decodeString(1141521646, 1141533977, 25423052940700L.toInt()) }
          callback.cancel()
        }
      }
    }
    return true
  }

  private fun log(messageProvider: () -> String) {
    // The message lambda runs only when debug logging is on, and every line is prefixed with the
    // browser and request ids.
    if (LOG.isDebugEnabled) {
      LOG.debug(decodeString(-996009398, 995998660, 36995852272424L.toInt()) + browserId +
                decodeString(-996009399, 996015776, 36995852272424L.toInt()) + requestId +
                decodeString(-996009400, 996006910, 36995852272424L.toInt()) + messageProvider())
    }
  }
}
