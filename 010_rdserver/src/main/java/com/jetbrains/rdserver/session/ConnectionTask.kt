/*
 * Opens a connection under a telemetry span, caps the attempt with a timeout, and passes a
 * successful connection to the action timestamp registry. run() first emits a zero-length marker
 * span. It then makes the main span current while the connection is attempted on a nested
 * lifetime. A timeout produces a warning log instead of an exception. The companion fills a string
 * table once at class load, and decodeString turns entries into cached text on demand for span
 * names and log messages.
 */
package com.jetbrains.rdserver.session

import com.intellij.platform.diagnostic.telemetry.TelemetryManager
import com.intellij.platform.split.connection.TransportType
import com.intellij.remoteDev.tracing.RDCT
import com.jetbrains.rd.platform.protocol.EdtScheduler
import io.opentelemetry.api.trace.StatusCode
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.Duration

/**
 * Only run reads these values: lifetime, enabled and the registry go straight to onConnected,
 * while transportType and endpoint appear only in the timeout warning.
 */
internal class ConnectionTask(private val lifetime: com.jetbrains.rd.util.lifetime.Lifetime, private val transportType: TransportType, private val endpoint: kotlin.String, private val registry: ActionTimestampRegistry, private val enabled: kotlin.Boolean, private val config: com.intellij.platform.split.connection.c.G.G.s) {
  suspend fun run() {
    val tracer = TelemetryManager.getTracer(RDCT)

    val spanName = decodeString(-1634705040 - 703, -1634705040 - 22704, stringKey.toInt())
    // Starts and immediately ends a second span whose name is the main name plus a suffix, leaving
    // a zero-length marker before the real span begins.
    tracer.spanBuilder(spanName + decodeString(-1634705040 - 704, -1634705040 - -1237, stringKey.toInt())).startSpan().end()
    val spanBuilder = tracer.spanBuilder(spanName)
    val span = spanBuilder.startSpan()

    try {
      span.makeCurrent().use {
        // The attempt runs on a lifetime nested under the constructor's lifetime, but onConnected
        // below receives the outer lifetime.
        val nested = lifetime.createNested()

        // The value is cast to Duration; any other type throws ClassCastException, which the
        // generic catch marks as a span error.
        val timeout = com.intellij.platform.split.connection.G.I.n.r.H().G() as Duration
        // withTimeoutOrNull returns null when the time runs out, so an expired attempt takes the
        // warning branch instead of throwing.
        val connection = withTimeoutOrNull(timeout) { openConnection(config, nested) }
        if (connection == null) {
          Logging.getLogger().warn(decodeString(-1634705040 - 699, -1634705040 - 9479, stringKey.toInt()) + transportType + decodeString(-1634705040 - 700, -1634705040 - 20698, stringKey.toInt()) + endpoint + decodeString(-1634705040 - 697, 1634705040 + 8413, stringKey.toInt()))
        } else {
          registry.onConnected(lifetime, connection, EdtScheduler, enabled)
        }
      }
    } catch (e: CancellationException) {
      // Cancellation is rethrown before the generic handler, so a cancelled run never marks the
      // span as an error.
      throw e
    } catch (e: Throwable) {
      span.setStatus(StatusCode.ERROR)
      throw e
    } finally {
      // Ends the main span on every path: success, timeout, cancellation and failure.
      span.end()
    }
  }

companion object {
    /**
     * Both arrays have eight slots; init fills encryptedStrings, and decodeString fills the
     * matching decodedStrings slot on first use.
     */
    private val encryptedStrings = arrayOfNulls<String?>(8)
    private val decodedStrings = arrayOfNulls<String?>(8)
    private val blobMask = intArrayOf(122, 10, 70, 121, 80, 125, 104)

    // Unpacks the length-prefixed string table; each chunk is XOR-masked with its blob key and a 7-value cycle.
    init {
        var count = 0
        for ((blob, firstLength, key) in listOf(Triple("", 33, 116), Triple("", 20, 41))) {
            var pos = -1
            var length = firstLength
            while (true) {
                // Steps past the length character so pos points at the first character of the
                // chunk it announced.
                pos++
                val chars = blob.substring(pos, pos + length).toCharArray()
                for (j in chars.indices) {
                    chars[j] = (chars[j].code xor (key xor blobMask[j % 7])).toChar()
                }
                encryptedStrings[count++] = String(chars).intern()
                pos += length
                if (pos >= blob.length) break
                // The character right after a chunk gives the next chunk's length as its code.
                length = blob[pos].code
            }
        }
    }

    private val stringKey = 33446545035129L
    private val decodeTable = intArrayOf(202, 41, 211, 161, 179, 232, 226, 234, 176, 246, 236, 115, 9, 153, 182, 215, 186, 155, 137, 63, 221, 197, 188, 25, 220, 22, 219, 70, 114, 145, 203, 10, 181, 139, 244, 253, 169, 160, 96, 90, 16, 222, 243, 165, 178, 71, 228, 44, 77, 107, 240, 80, 17, 76, 206, 241, 125, 209, 24, 64, 149, 177, 98, 108, 196, 200, 204, 103, 54, 60, 34, 82, 172, 42, 133, 207, 29, 134, 210, 132, 31, 56, 110, 38, 129, 245, 198, 217, 212, 47, 122, 120, 75, 183, 142, 51, 180, 93, 184, 113, 187, 255, 136, 48, 159, 225, 189, 146, 33, 52, 89, 154, 242, 151, 95, 74, 238, 239, 26, 101, 205, 50, 30, 106, 124, 248, 111, 104, 59, 61, 32, 195, 171, 252, 109, 150, 85, 81, 249, 46, 185, 7, 141, 27, 91, 130, 213, 57, 28, 35, 68, 143, 14, 216, 170, 92, 174, 117, 230, 128, 199, 156, 223, 116, 175, 100, 190, 135, 194, 144, 79, 40, 11, 254, 49, 58, 112, 167, 235, 20, 105, 78, 214, 126, 138, 191, 72, 97, 83, 218, 73, 227, 229, 1, 163, 55, 86, 2, 18, 6, 140, 39, 148, 166, 43, 3, 158, 87, 247, 237, 5, 123, 152, 37, 201, 127, 36, 12, 66, 69, 121, 193, 224, 173, 53, 62, 15, 4, 88, 119, 23, 250, 147, 192, 99, 102, 21, 13, 251, 94, 118, 0, 84, 157, 131, 233, 231, 164, 45, 8, 19, 67, 162, 208, 168)

    // Decrypts one entry of the string table and caches the result.
    private fun decodeString(x: Int, y: Int, z: Int): String {
        // Keeps the low 16 bits of the XORed values; the result must fall in 0..7 or the array
        // access throws.
        val idx = (x xor z xor 0xffffd1c8.toInt()) and 0xffff
        if (decodedStrings[idx] == null) {
            val c = encryptedStrings[idx]!!.toCharArray()
            val first = c[0].code and 0xff
            val ft = decodeTable.getOrElse(first) { 65 }
            val seed = y xor z
            // k0 comes from the seed's low byte and k1 from its second byte, each reduced by the
            // table value for the first character and wrapped into 0..255; for example, 10 - 30 =
            // -20 becomes 236.
            var k0 = (seed and 0xff) - ft
            if (k0 < 0) k0 += 256
            var k1 = ((seed and 0xffff) ushr 8) - ft
            if (k1 < 0) k1 += 256

            for (i in c.indices) {
                // Even positions use k0 and odd positions use k1, so the two keys evolve
                // independently.
                if (i % 2 == 0) {
                    c[i] = (c[i].code xor k0).toChar()
                    // Rotates the key left by 5 within a byte and XORs in the just-decoded
                    // character, so each output depends on earlier ones; for example, k0 = 1
                    // rotates to 32.
                    k0 = ((k0 shl 5 or (k0 ushr 3)) xor c[i].code.toInt()) and 0xff
                } else {
                    c[i] = (c[i].code xor k1).toChar()
                    k1 = ((k1 shl 5 or (k1 ushr 3)) xor c[i].code.toInt()) and 0xff
                }
            }

            // Caching the interned result lets later calls with the same index skip decoding.
            decodedStrings[idx] = String(c).intern()
        }
        return decodedStrings[idx]!!
    }
  }
}
