/*
 * Runs the start-up steps for a client session in a fixed order inside one telemetry span. A
 * listener task runs on the EDT, then protocol message delivery starts, then a solution dispatch
 * task runs on the EDT, then services are preloaded. A project preload task runs last, and only
 * when no action timestamps are registered. Cancellation propagates without touching the span
 * status, other failures mark the span as an error, and the span is ended on every path. Span and
 * event names come from a companion decoder that caches each result.
 */
package com.jetbrains.rdserver.session

import com.intellij.codeWithMe.asContextElement
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.platform.diagnostic.telemetry.TelemetryManager
import com.intellij.remoteDev.tracing.RDCT
import com.jetbrains.rd.ide.model.Solution
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import com.jetbrains.rdserver.core.RemoteClientSessionListener
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl
import com.jetbrains.rdserver.protocol.PerClientProtocolExtListenerManager

import io.opentelemetry.api.trace.StatusCode

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ClientSessionStartup(
  private val appSession: RemoteAppSessionImpl,
  private val protocolManager: PerClientProtocolExtListenerManager,
  private val projectSession: RemoteProjectSessionImpl,
  private val solution: Solution,
  private val clientListener: RemoteClientSessionListener,
  private val lifetimeDefinition: LifetimeDefinition,
) {
  /**
   * Each step suspends until it finishes before the next one starts. The caller's scope is used
   * only for service preloading.
   */
  suspend operator fun invoke(scope: CoroutineScope) {
    // Read before any step runs; a null result later decides whether the project preload task
    // runs.
    val timestamps = ActionTimestampRegistry.getTimestamps()
    val span = TelemetryManager.getTracer(RDCT).spanBuilder(decodeString(1744349635, 1744358316, 1744355376)).startSpan()
    try {
      // Making the span current inside use keeps it current for all steps and closes that scope
      // before the catch and finally blocks run.
      span.makeCurrent().use {
        // The EDT with any modality lets the listener task run even while a modal dialog is open,
        // and the client id context ties the task to this client.
        withContext(Dispatchers.EDT + appSession.clientId.asContextElement() + ModalityState.any().asContextElement()) {
          ClientListenerTask(clientListener, lifetimeDefinition, projectSession)()
        }
        span.addEvent(decodeString(1744349639, -1744357703, 1744355376))
        // Message delivery starts only after the listener task has completed, and before the
        // solution is dispatched.
        protocolManager.startDeliveringMessages(projectSession, solution)
        // Unlike the other two EDT steps, this one carries no client id context.
        withContext(Dispatchers.EDT + ModalityState.any().asContextElement()) {
          SolutionDispatchTask(solution)()
        }
        span.addEvent(decodeString(1744349637, -1744369166, 1744355376))
        projectSession.preloadServices(scope)
        // Only when no timestamps were found does the project preload task run.
        if (timestamps == null) {
          withContext(Dispatchers.EDT + appSession.clientId.asContextElement() + ModalityState.any().asContextElement()) {
            ProjectPreloadTask(clientListener, lifetimeDefinition, projectSession, solution)()
          }
        }
      }
    }
    catch (e: CancellationException) {
      // Caught before Throwable, so cancellation propagates with the span status left unset;
      // swapping the two catch blocks would mark cancellations as errors.
      throw e
    }
    catch (e: Throwable) {
      // Any other failure is recorded on the span and then rethrown unchanged.
      span.setStatus(StatusCode.ERROR)
      throw e
    }
    finally {
      // Runs on success, cancellation and failure alike, so the span is always ended.
      span.end()
    }
  }

  private companion object {
    // Per-position mask applied while splitting the packed source strings
    private val SEGMENT_MASK = intArrayOf(104, 8, 96, 63, 125, 46, 23)

    // Offset table selected by the first character of an encoded string
    private val CHAR_KEY_TABLE = intArrayOf(
      252, 235, 177, 43, 31, 176, 201, 122, 209, 221, 109, 180, 5, 30, 69, 42,
      29, 232, 158, 152, 225, 173, 237, 236, 154, 33, 126, 22, 170, 189, 55, 21,
      192, 151, 155, 247, 254, 116, 56, 198, 249, 90, 26, 71, 202, 224, 25, 174,
      208, 16, 179, 243, 148, 82, 57, 47, 131, 147, 12, 9, 231, 168, 23, 39,
      143, 44, 99, 142, 112, 230, 167, 89, 222, 233, 195, 145, 136, 120, 6, 105,
      95, 207, 182, 228, 54, 169, 181, 188, 135, 138, 91, 40, 64, 238, 196, 223,
      10, 165, 101, 100, 157, 94, 137, 92, 45, 172, 226, 178, 104, 84, 149, 214,
      81, 73, 215, 139, 190, 132, 183, 244, 15, 204, 193, 7, 150, 156, 76, 108,
      229, 48, 251, 185, 162, 86, 199, 46, 255, 11, 114, 102, 175, 111, 216, 83,
      8, 205, 153, 106, 37, 129, 107, 85, 171, 36, 78, 34, 164, 246, 35, 74,
      72, 245, 88, 119, 28, 133, 75, 97, 80, 60, 68, 166, 220, 211, 242, 67,
      160, 144, 110, 4, 218, 13, 134, 203, 130, 0, 27, 58, 227, 59, 32, 240,
      241, 187, 98, 141, 93, 18, 19, 184, 239, 163, 219, 52, 2, 1, 123, 115,
      17, 121, 212, 66, 161, 38, 213, 206, 63, 197, 103, 49, 210, 87, 3, 77,
      61, 53, 96, 191, 234, 117, 51, 127, 253, 248, 118, 20, 217, 146, 79, 250,
      128, 70, 62, 50, 125, 65, 24, 14, 194, 186, 159, 41, 200, 140, 113, 124,
    )

    /**
     * Holds eight slots filled by init; decodedStrings caches the decoded result at the same
     * index.
     */
    private val encryptedStrings: Array<String?>
    private val decodedStrings: Array<String?>

    init {
      val strings = arrayOfNulls<String>(8)
      var count = 0
      var source = ""
      var sourceLength = source.length
      var partLength = 31
      var position = -1
      var key = 24
      var secondSource = false
      // Each part is prefixed by its length; parts are unmasked with the current key
      while (true) {
        position++
        val chars = source.substring(position, position + partLength).toCharArray()
        var i = 0
        do {
          // Each character is XORed with the current key combined with the mask entry at its
          // position modulo 7.
          chars[i] = (chars[i].code xor (key xor SEGMENT_MASK[i % 7])).toChar()
          i++
        } while (i < chars.size)
        strings[count++] = String(chars).intern()
        position += partLength
        if (position < sourceLength) {
          // The character right after a part gives the length of the next part.
          partLength = source[position].code
          continue
        }
        // When the first source is used up, the loop switches once to the second source with its
        // own key and first part length, and stops after that one.
        if (secondSource) {
          break
        }
        source = ""
        sourceLength = source.length
        partLength = 37
        position = -1
        key = 27
        secondSource = true
      }
      encryptedStrings = strings
      decodedStrings = arrayOfNulls(8)
    }

    private fun decodeString(selector: Int, seed: Int, salt: Int): String {
      // The index is the low 16 bits of selector XOR salt XOR a constant, and it must land in 0..7
      // to address the arrays.
      val index = (selector xor salt xor 0x69f3) and 0xffff
      if (decodedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        // The offset is looked up from the low byte of the first stored character.
        val offset = CHAR_KEY_TABLE[chars[0].code and 0xff]
        val mixed = seed xor salt
        // The even key comes from the low byte of seed XOR salt, and the odd key from its second
        // byte. Each has the offset subtracted and is wrapped into 0..255 by adding 256.
        var evenKey = (mixed and 0xff) - offset
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - offset
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions use separate rolling keys fed by the decoded characters
        for (j in chars.indices) {
          if (j % 2 == 0) {
            chars[j] = (chars[j].code xor evenKey).toChar()
            // The key is rotated right by 3 within 8 bits and then XORed with the character just
            // produced, so each result depends on all earlier characters at the same parity.
            evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[j].code) and 0xff
          }
          else {
            chars[j] = (chars[j].code xor oddKey).toChar()
            oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[j].code) and 0xff
          }
        }
        // Later calls that map to the same index return this cached string without decoding again.
        decodedStrings[index] = String(chars).intern()
      }
      return decodedStrings[index]!!
    }
  }
}
