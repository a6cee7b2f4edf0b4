/*
 * Performs one-time lobby setup when a project opens and the feature is available. execute reads
 * three values through lookupValue: a port leads to a lobby connection, and a path leads to
 * replacing that file with the login URL obtained from LobbyConnectionManager. Every message and
 * lookup name is produced by decrypt, which reads ciphertext from encryptedStrings (filled at
 * class initialization by unpackStrings) and caches plain text in decryptedStrings; both arrays
 * are shared by all calls. Failures inside execute are caught and logged, never rethrown.
 */
package com.intellij.cwm.startup

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.licensing.LobbyConnectionManager
import com.intellij.cwm.plugin.common.CodeWithMeAvailabilityService
import com.intellij.cwm.plugin.options.CodeWithMeSystemSettings
import com.intellij.cwm.plugin.options.LobbyServerConfiguration
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.refactoring.rename.inplace.InplaceRefactoring
import com.jetbrains.codeWithMe.model.ReflectionHelper as ReflectiveCalls
import com.jetbrains.rd.platform.util.IdeaRdLoggerFactor
import com.jetbrains.rd.util.ILoggerFactory
import com.jetbrains.rd.util.Statics
import kotlinx.coroutines.flow.first
import java.lang.reflect.InvocationTargetException
import java.net.URL
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.io.path.exists
import kotlin.io.path.writeText
import kotlin.text.toIntOrNull

// Runs once per IDE session on project startup
class CodeWithMeStartupActivity : ProjectActivity {
    override suspend fun execute(project: Project) {
        // The Long is passed to lookupValue for method resolution, and its toInt() truncation is
        // the int key for every decrypt call in this method.
        val key = 71172106463994L
        try {
            if (!CodeWithMeAvailabilityService.isAvailable()) return
            // started lives in the companion, so getAndSet(true) lets only the first caller in the
            // process continue, whichever project it belongs to. The availability check comes
            // first, so a call that returns early there does not use up the flag.
            if (started.getAndSet(true)) return

            // set up rd logging
            Statics.of(ILoggerFactory::class).push(IdeaRdLoggerFactor)
            InplaceRefactoring.setShowBalloonInHeadlessMode(true)

            // toIntOrNull maps a non-numeric value to null, so a value such as "abc" is treated
            // like a missing port and no connection is attempted.
            val port = lookupValue(decrypt(203420640 + 678, -203420640 - -27997, key.toInt()), key)?.toIntOrNull()
            val hostname = lookupValue(decrypt(203420640 + 679, 203420640 - 14428, key.toInt()), key)
            // toAbsolutePath resolves a relative value against the working directory, which gives
            // the path a parent directory for the createTempFile call below.
            val newAgentKeysLocation = lookupValue(decrypt(203420640 + 676, -203420640 - 1905, key.toInt()), key)?.let {
                Path.of(it).toAbsolutePath()
            }
            // the port and the keys file must not both be given
            if (port != null && newAgentKeysLocation != null) {
                // error throws IllegalStateException, which the outer catch logs, so neither the
                // connection nor the file step runs.
                error(decrypt(203420640 + 677, -203420640 - -18912, key.toInt()))
            }

            if (port != null) {
                LOG.info(decrypt(203420640 + 674, -203420640 - -17633, key.toInt()) + port +
                        decrypt(203420640 + 675, -203420640 - -25881, key.toInt()) + hostname)
                // When no hostname is supplied, a decrypted default host is used with the given
                // port.
                LobbyConnectionManager.getInstance(project)
                    .connect(hostname ?: decrypt(203420640 + 672, -203420640 - -21063, key.toInt()), port)
            }

            // Without a path the method ends here, after the optional connection.
            if (newAgentKeysLocation == null) return
            LOG.info(decrypt(203420640 + 673, -203420640 - -29439, key.toInt()) + newAgentKeysLocation)
            if (newAgentKeysLocation.exists()) {
                LOG.info("$newAgentKeysLocation${decrypt(203420640 + 686, -203420640 - 1278, key.toInt())}")
                // The temp file is created in the same directory so the move below stays on one
                // file system.
                val newFile = Files.createTempFile(newAgentKeysLocation.parent, "",
                    decrypt(203420640 + 687, -203420640 - -3314, key.toInt())).toAbsolutePath()

                // createTempFile has already created newFile, so the move needs REPLACE_EXISTING;
                // without it the move would fail because the target exists.
                Files.move(newAgentKeysLocation, newFile, StandardCopyOption.REPLACE_EXISTING)
                LOG.info(decrypt(203420640 + 682, 203420640 - 27444, key.toInt()) + newAgentKeysLocation +
                        decrypt(203420640 + 683, 203420640 - 5644, key.toInt()) + newFile)

                // Deleting the moved copy leaves the original path free, so the later writeText
                // starts from a new file.
                Files.delete(newFile)
                LOG.info(decrypt(203420640 + 680, -203420640 - -27601, key.toInt()) + newFile)
            }

            // A missing service becomes an exception whose message carries the class name, its
            // class loader and the current ClientId, which the outer catch then logs.
            val configService = ApplicationManager.getApplication()
                    .getService(CodeWithMeSystemSettings::class.java)
                ?: throw RuntimeException(decrypt(203420640 + 681, 203420640 - 26990, key.toInt()) +
                        CodeWithMeSystemSettings::class.java.name +
                        decrypt(203420640 + 694, -203420640 - 561, key.toInt()) +
                        CodeWithMeSystemSettings::class.java.classLoader +
                        decrypt(203420640 + 695, 203420640 - 23619, key.toInt()) +
                        ClientId.currentOrNull + ')')
            // first suspends until the settings flow emits a value other than Loading.
            val config = configService.currentConfig.first { it != LobbyServerConfiguration.Loading }

            // Disabled and Enterprise throw, so the key file is written only for a Public
            // configuration.
            when (config) {
                LobbyServerConfiguration.Disabled -> error(decrypt(203420640 + 692, 203420640 + 3052, key.toInt()))
                is LobbyServerConfiguration.Enterprise -> error(decrypt(203420640 + 693, 203420640 - 16336, key.toInt()))
                is LobbyServerConfiguration.Public -> {
                    // an editable URL still set to the default is replaced in the properties component
                    if (config.url.isEditable && config.url.serverURL == CodeWithMeSystemSettings.DEFAULT_LOBBY_URL) {
                        LOG.error(decrypt(203420640 + 690, 203420640 - 23650, key.toInt()))
                        val settings = ApplicationManager.getApplication()
                                .getService(CodeWithMeSystemSettings::class.java)
                            ?: throw RuntimeException(decrypt(203420640 + 691, -203420640 - -16888, key.toInt()) +
                                    CodeWithMeSystemSettings::class.java.name +
                                    decrypt(203420640 + 688, -203420640 - -22876, key.toInt()) +
                                    CodeWithMeSystemSettings::class.java.classLoader +
                                    decrypt(203420640 + 689, -203420640 - -2326, key.toInt()) +
                                    ClientId.currentOrNull + ')')
                        // This writes a new URL to the properties component; the url read below
                        // still comes from config, which was captured before this call.
                        settings.setLobbyUrlToPropertiesComponent(URL(decrypt(203420640 + 702, -203420640 - -12712, key.toInt())))
                    }
                    val url = config.url.serverURL

                    LOG.info(decrypt(203420640 + 700, 203420640 - 29237, key.toInt()) + url)

                    // get blocks for at most one minute; a TimeoutException or failed future goes
                    // to the outer catch, and the file is not written.
                    val lobbyURL = LobbyConnectionManager.getInstance(project).getOrCreateLogin()
                        .toCompletableFuture().get(1, TimeUnit.MINUTES)
                    LOG.info(decrypt(203420640 + 701, -203420640 - -28864, key.toInt()) + lobbyURL +
                            decrypt(203420640 + 698, 203420640 - 24021, key.toInt()) + newAgentKeysLocation)
                    // writeText creates or truncates the file, so it ends up holding only the
                    // login URL text in UTF-8.
                    newAgentKeysLocation.writeText(lobbyURL.toString(), Charsets.UTF_8)
                    LOG.info(decrypt(203420640 + 696, 203420640 - 5059, key.toInt()) + lobbyURL +
                            decrypt(203420640 + 697, -203420640 - -1507, key.toInt()) + newAgentKeysLocation)
                }
                LobbyServerConfiguration.Loading -> {
                    error(decrypt(203420640 + 703, 203420640 - 10376, key.toInt()))
                }
            }
        } catch (e: Throwable) {
            // Anything thrown above lands here: error calls, the unwrapped exception from
            // lookupValue, IO failures and timeouts. The message is appended and the throwable is
            // attached.
            Logger.getInstance(javaClass).error(decrypt(203420640 + 710, 203420640 - 20341, key.toInt()) + e.message, e)
        }
    }

    companion object {
        /**
         * INIT_KEY is the int key for the decrypt calls made while the companion initializes.
         */
        private const val INIT_KEY = 108859911717220L

        // per-position masks for unpacking the encrypted string blocks
        private val SEGMENT_MASK = intArrayOf(123, 8, 116, 122, 10, 60, 85)

        // offsets chosen by the first character of an encrypted string
        private val KEY_TABLE = intArrayOf(
            63, 142, 3, 56, 133, 69, 210, 87, 12, 203,
            196, 230, 57, 96, 37, 112, 41, 221, 4, 189,
            129, 217, 148, 40, 240, 233, 72, 0, 207, 60,
            239, 14, 31, 170, 80, 9, 132, 150, 194, 50,
            163, 49, 222, 238, 21, 99, 115, 66, 140, 98,
            158, 46, 30, 226, 162, 5, 193, 23, 244, 35,
            141, 152, 220, 32, 139, 175, 58, 232, 135, 95,
            6, 128, 136, 36, 28, 45, 11, 184, 67, 19,
            108, 138, 197, 165, 174, 127, 7, 85, 62, 246,
            159, 160, 33, 90, 182, 89, 155, 52, 214, 208,
            44, 2, 64, 61, 183, 229, 164, 123, 161, 118,
            153, 190, 242, 253, 134, 42, 73, 18, 70, 47,
            125, 206, 119, 34, 245, 176, 116, 200, 126, 38,
            94, 13, 1, 223, 16, 110, 26, 124, 218, 195,
            100, 225, 93, 103, 185, 74, 234, 43, 198, 143,
            157, 168, 204, 122, 255, 27, 216, 249, 75, 224,
            78, 235, 91, 147, 109, 178, 8, 82, 86, 104,
            121, 53, 10, 252, 101, 114, 188, 25, 79, 145,
            215, 186, 205, 102, 172, 227, 120, 84, 209, 171,
            250, 68, 15, 83, 76, 20, 166, 199, 154, 117,
            113, 88, 92, 65, 169, 48, 192, 254, 105, 77,
            180, 81, 51, 146, 201, 179, 151, 211, 59, 29,
            173, 247, 191, 243, 17, 107, 212, 241, 71, 213,
            130, 131, 97, 137, 55, 219, 236, 251, 228, 54,
            22, 181, 248, 106, 167, 24, 111, 144, 149, 237,
            156, 39, 187, 202, 231, 177
        )

        // strings are stored encrypted and decoded on first use
        private val encryptedStrings: Array<String?> = unpackStrings()
        /**
         * Holds 38 slots, the same size as the array built by unpackStrings; a slot outside 0..37
         * throws.
         */
        private val decryptedStrings = arrayOfNulls<String>(38)

        @JvmField
        val EXPORTED_NAME: String = decrypt(-329376453, 329375748, INIT_KEY.toInt())

        @JvmField
        val EXPORTED_VALUE: String = decrypt(-329376452, 329352241, INIT_KEY.toInt())

        private val INTERNAL_VALUE: String = decrypt(-329376451, -329362437, INIT_KEY.toInt())

        private val LOG = Logger.getInstance(CodeWithMeStartupActivity::class.java)

        private val started = AtomicBoolean()

        // resolves the lookup method reflectively and calls it with the given name
        private fun lookupValue(name: String, key: Long): String? {
            // The name is packed into the argument array of the reflected call, and the method is
            // looked up by a numeric id together with key.
            val arguments = ReflectiveCalls.packArguments(name)
            val method = ReflectiveCalls.resolveMethod(-6110431247196492128L, key)
            try {
                // The null receiver means a static method; a null result means the value is
                // absent.
                return method.invoke(null, *arguments) as String?
            } catch (e: InvocationTargetException) {
                // Unwrapping gives callers the exception the target threw instead of the
                // reflection wrapper.
                throw e.targetException
            }
        }

        // splits the two encrypted blocks into length-prefixed segments and unmasks each one
        private fun unpackStrings(): Array<String?> {
            // Both blocks fill this one array, with count carrying on from the first block into
            // the second.
            val strings = arrayOfNulls<String>(38)
            var count = 0
            var data = ""
            // The first segment's length is fixed here; after that, each segment's length is the
            // character just before it.
            var segmentLength = '+'.code
            var position = -1
            var seed = 101
            var secondBlock = false
            while (true) {
                // The increment skips the length character, or steps from -1 to 0 at the start of
                // a block.
                position++
                val segment = data.substring(position, position + segmentLength).toCharArray()
                var j = 0
                do {
                    // Each character is XORed with seed XOR the cycling mask; XOR is its own
                    // inverse, so the same step encodes and decodes.
                    segment[j] = (segment[j].code xor (seed xor SEGMENT_MASK[j % 7])).toChar()
                    j++
                } while (j < segment.size)
                strings[count++] = String(segment).intern()
                position += segmentLength
                // When data remains, the character at position is the next segment's length.
                if (position < data.length) {
                    segmentLength = data[position].code
                    continue
                }
                // At the end of the first block, the second is loaded with its own starting length
                // of 28 and seed 25; the end of the second block stops the loop.
                if (secondBlock) break
                data = ""
                segmentLength = 28
                position = -1
                seed = 25
                secondBlock = true
            }
            return strings
        }

        private fun decrypt(index: Int, seed: Int, key: Int): String {
            // The index, masked by key and a constant, selects the same slot in both arrays; a
            // given slot is decrypted only once.
            val slot = (index xor key xor 0x5c7c) and 0xffff
            if (decryptedStrings[slot] == null) {
                val chars = encryptedStrings[slot]!!.toCharArray()
                // The first cipher character selects the offset that shifts both starting keys.
                val offset = KEY_TABLE[chars[0].code and 0xff]
                val mixed = seed xor key
                // The subtraction wraps into 0..255: for example, a low byte of 10 minus an offset
                // of 50 gives -40, and adding 256 gives 216.
                var evenKey = (mixed and 0xff) - offset
                if (evenKey < 0) {
                    evenKey += 256
                }
                // The odd-position key comes from the second byte of mixed, offset in the same
                // way.
                var oddKey = ((mixed and 0xffff) ushr 8) - offset
                if (oddKey < 0) {
                    oddKey += 256
                }
                // Even and odd positions use separate keys, each updated after every character it
                // decodes.
                for (i in chars.indices) {
                    if (i % 2 == 0) {
                        chars[i] = (chars[i].code xor evenKey).toChar()
                        // An 8-bit rotate right by 3 mixed with the decoded character: 0x81
                        // becomes 0x30 before the XOR. Each key depends on earlier output, so
                        // characters must be decoded in order.
                        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
                    } else {
                        chars[i] = (chars[i].code xor oddKey).toChar()
                        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
                    }
                }
                // Interned and cached, so later calls for this slot return the stored string
                // without decoding it again.
                decryptedStrings[slot] = String(chars).intern()
            }
            return decryptedStrings[slot]!!
        }
    }
}
