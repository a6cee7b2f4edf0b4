/*
 * Builds the extra log folders offered for upload by sorting the session folders under the host
 * log directory into two titled entries. Folder names are tested against a pattern; each matching
 * folder's sessions JSON fingerprints are compared with the fingerprints requested from the host
 * over the protocol model, with a time limit. The titles, pattern and error message come from
 * `decryptString`, which reads slots that the companion's `init` fills through `unpackStrings`, so
 * `init` must finish before any lookup.
 */
package com.jetbrains.thinclient.diagnostics

import com.intellij.ide.logsUploader.LogProvider
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.codeWithMeDiagnosticsModel
import com.jetbrains.rd.platform.codeWithMe.fingerprint.Fingerprint
import com.jetbrains.rd.platform.codeWithMe.fingerprint.FingerprintJsonManager
import com.jetbrains.thinclient.protocol.protocolModelRoot
import java.nio.file.Path
import kotlin.io.path.name
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.withTimeoutOrNull

class ThinClientLogProvider : LogProvider {
  override fun getAdditionalLogFiles(project: Project?): List<LogProvider.LogsEntry> {
    // A folder counts as a client session folder only when its whole name matches this pattern.
    val clientIdPattern = Regex(decryptString(-871818399, 871813794, STRING_SEED.toInt()))
    val logDir = PathManager.getLogDir()
    val clientLogDir: Path?
    val hostLogDir: Path

    // A matching name means this process logs into its own session folder, so the sibling folders
    // sit one level up; otherwise the log directory itself holds them and there is no current
    // client folder.
    if (clientIdPattern.matches(logDir.name)) {
      clientLogDir = logDir
      hostLogDir = logDir.parent
    }
    else {
      clientLogDir = null
      hostLogDir = logDir
    }

    try {
      // A null project, or no reply within the timeout, leaves `fingerprints` null, which switches
      // the sort to the folder-name fallback.
      val fingerprintsData = project?.let {
        runBlockingCancellable {
          withTimeoutOrNull(GET_FINGERPRINTS_TIMEOUT.seconds) {
            protocolModelRoot(project).codeWithMeDiagnosticsModel.getFingerprints.startSuspending(Unit)
          }
        }
      }
      val fingerprints = fingerprintsData?.fingerprints

      val clientLogs = mutableListOf<Path>()
      val hostLogs = mutableListOf<Path>()

      // `listFiles` gives null when the path can't be listed, and then the whole host directory is
      // returned as one entry.
      val files = hostLogDir.toFile().listFiles() ?: return listOf(LogProvider.LogsEntry("", listOf(hostLogDir)))

      for (file in files) {
        if (!file.isDirectory) continue
        if (!clientIdPattern.matches(file.name)) continue

        val sessionJson = file.resolve(FingerprintJsonManager.SESSIONS_JSON)
        // A folder without a sessions file gets an empty list and so can only be claimed by the
        // fallback.
        val clientFingerprints = if (sessionJson.exists()) {
          FingerprintJsonManager().getFingerprints(sessionJson.toPath(), false)
        }
        else {
          emptyList()
        }

        val hasFingerprint = hasMatchingFp(clientFingerprints, fingerprints)
        // Without host fingerprints, fall back to the folder of the running client
        val isCurrentConnection = fingerprints == null && file.name == clientLogDir?.name

        // Example: the host reports fingerprint "a" and a folder's sessions file lists "a", so the
        // folder goes to the client list; with no host list, only the folder named like the
        // current client one does.
        if (hasFingerprint || isCurrentConnection) {
          clientLogs.add(file.toPath())
        }
        else {
          hostLogs.add(file.toPath())
        }
      }
      val clientTitle = decryptString(-871818397, -871802240, STRING_SEED.toInt())
      val hostTitle = decryptString(-871818398, 871821331, STRING_SEED.toInt())
      val nullLogEntry = LogProvider.LogsEntry(clientTitle, clientLogs)
      val logsEntry = LogProvider.LogsEntry(hostTitle, hostLogs)
      // Both entries are always returned in this order, even when a list is empty.
      return listOf(nullLogEntry, logsEntry)
    }
    catch (e: Exception) {
      // Any exception from the protocol call, the JSON reading or the listing is logged and yields
      // no entries at all.
      val where = decryptString(-871818395, -871821054, STRING_SEED.toInt())
      LOG.error(where, e)
      return emptyList()
    }
  }

  private fun hasMatchingFp(
    clientFingerprints: List<Fingerprint>?,
    hostFingerprints: List<String>?
  ): Boolean {
    // An empty host list matches nothing, so the folder-name fallback alone can place such
    // folders.
    if (hostFingerprints.isNullOrEmpty()) return false
    return clientFingerprints?.any { hostFingerprints.contains(it.fingerprint) } ?: false
  }

  companion object {
    private val LOG = logger<ThinClientLogProvider>()

    const val GET_FINGERPRINTS_TIMEOUT = 10

    /**
     * Only the low 32 bits survive `toInt()`, and that value is the seed passed to every lookup.
     */
    private const val STRING_SEED = 26945753011234L

    private val CHUNK_SALT = intArrayOf(89, 70, 121, 87, 19, 110, 86)

    /**
     * Holds 256 entries, so any low byte of a character indexes it.
     */
    private val KEY_SHIFTS = intArrayOf(
      141, 58, 131, 194, 31, 176, 210, 151, 156, 202,
      139, 200, 127, 244, 149, 136, 76, 67, 3, 255,
      59, 225, 71, 157, 1, 90, 231, 112, 77, 160,
      78, 60, 15, 254, 159, 107, 63, 154, 18, 57,
      4, 215, 245, 101, 187, 184, 168, 220, 119, 55,
      108, 248, 228, 224, 100, 195, 106, 253, 47, 74,
      230, 135, 129, 7, 167, 10, 214, 52, 95, 5,
      9, 82, 175, 111, 177, 238, 85, 116, 23, 11,
      93, 83, 190, 216, 188, 61, 33, 169, 86, 150,
      222, 51, 206, 54, 185, 16, 26, 207, 198, 2,
      72, 181, 34, 73, 148, 223, 191, 25, 38, 243,
      32, 152, 170, 134, 124, 235, 117, 43, 98, 241,
      193, 41, 21, 49, 251, 158, 8, 192, 102, 64,
      42, 183, 103, 218, 94, 24, 201, 120, 104, 229,
      27, 217, 113, 6, 12, 209, 44, 179, 109, 197,
      130, 172, 45, 53, 174, 115, 145, 0, 36, 140,
      66, 161, 211, 147, 22, 75, 70, 110, 122, 165,
      208, 203, 123, 204, 97, 65, 91, 19, 40, 242,
      128, 39, 13, 221, 233, 50, 144, 68, 92, 137,
      205, 249, 180, 81, 62, 182, 28, 30, 155, 48,
      37, 166, 232, 88, 189, 46, 143, 186, 118, 196,
      126, 80, 89, 29, 105, 178, 69, 133, 213, 252,
      20, 142, 247, 138, 35, 240, 250, 237, 17, 199,
      164, 121, 173, 171, 153, 114, 219, 163, 146, 14,
      246, 239, 99, 125, 212, 84, 132, 227, 236, 226,
      234, 162, 87, 96, 79, 56
    )

    private val packedStrings: Array<String?> = arrayOfNulls(5)
    private val decodedStrings: Array<String?> = arrayOfNulls(5)

    init {
      val count = unpackStrings("", 53, 37, 0)
      // Continues filling slots at the index the first call returned.
      unpackStrings("", 5, 3, count)
    }

    // Splits a length-prefixed source into chunks and stores each one unmasked
    private fun unpackStrings(source: String, firstChunk: Int, key: Int, start: Int): Int {
      var count = start
      var chunk = firstChunk
      var pos = 0
      while (true) {
        val chars = source.substring(pos, pos + chunk).toCharArray()
        for (j in chars.indices) {
          // Each character is XORed with the key and a salt that repeats every seven positions.
          chars[j] = (chars[j].code xor (key xor CHUNK_SALT[j % 7])).toChar()
        }
        packedStrings[count++] = String(chars).intern()
        pos += chunk
        if (pos >= source.length) {
          return count
        }
        // The character after a chunk gives the next chunk's length; a code of 4 means the next
        // four characters form the next chunk.
        chunk = source[pos].code
        pos++
      }
    }

    private fun decryptString(index: Int, key: Int, seed: Int): String {
      // Only the low 16 bits pick the slot, which must fall within the five filled slots.
      val slot = (index xor seed xor 0x4f43) and 0xffff
      // Decoded results are cached, so each slot is decoded at most once.
      decodedStrings[slot]?.let { return it }
      val chars = packedStrings[slot]!!.toCharArray()
      val shift = KEY_SHIFTS[chars[0].code and 0xff]
      val mixed = key xor seed
      // Subtraction wraps into 0..255; a low byte of 10 with a shift of 20 gives 246.
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) {
        oddKey += 256
      }
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          // The key rotates right by three within eight bits, then mixes in the decoded character;
          // a key of 1 rotates to 32 before that XOR.
          evenKey = ((evenKey ushr 3) or (evenKey shl 5) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = ((oddKey ushr 3) or (oddKey shl 5) xor chars[i].code) and 0xff
        }
      }
      val result = String(chars).intern()
      decodedStrings[slot] = result
      return result
    }
  }
}
