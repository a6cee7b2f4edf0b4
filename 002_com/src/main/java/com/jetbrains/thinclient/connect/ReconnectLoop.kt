/*
 * Retries a connection until it succeeds, rethrowing some failures and waiting a configured delay
 * after the others. run starts a watcher coroutine. It then loops: it reads the current
 * ConnectionInfo from the state flow, reports Connecting and calls owner.connect inside a fresh
 * nested lifetime. A successful connect leaves the loop, cancels the watcher and reports and logs
 * the elapsed time. Log texts come from decrypt, which reads a table built once in the companion's
 * init and caches each decoded text.
 */
package com.jetbrains.thinclient.connect

import com.intellij.platform.split.connection.G.G.G
import com.intellij.platform.split.connection.G.G.I
import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind
import com.jetbrains.rd.platform.codeWithMe.statistics.CodeWithMeLifecycleUsagesCollector
import com.jetbrains.thinclient.connect.config.retry.ConnectionDefaults
import com.jetbrains.thinclient.connect.errors.ConnectionException
import com.jetbrains.thinclient.connect.status.ConnectionServices
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlin.time.TimeSource

internal class ReconnectLoop(private val state: StateFlow<ConnectionInfo>, private val owner: ConnectionManager) {
    @Suppress("SuspendFunctionOnCoroutineScope")
    suspend fun run(scope: CoroutineScope) {
      val initial = state.value
      owner.logInfo(ConnectionManager.logger, decrypt(-317189400 - -973, 317189400 - 14901, STRING_KEY.toInt()) + initial.uri())
        // The watcher runs on Dispatchers.Default next to the loop, and run cancels it only after
        // a connect succeeds.
        val watch = scope.launch(Dispatchers.Default) { ConnectionWatcher(initial, scope) }
          // One parent lifetime serves every attempt, and each attempt gets its own nested child,
          // so a failed attempt can be terminated without affecting the next one.
          val lifetime = owner.lifetimes.next()
        var last = state.value
        // Because the mark is taken before the first attempt, the reported duration includes
        // failed attempts and retry delays.
        val started = TimeSource.Monotonic.markNow()

        while (true) {
          // Checking here makes a cancelled scope end the loop with CancellationException instead
          // of starting another connect.
          scope.ensureActive()

          // Reading the state again on each pass makes every retry target the latest connection
          // info.
          last = state.value

          ConnectionServices.reporter.report(ConnectionStateKind.Connecting)

          val service = lifetime.createNested()
          try {
            owner.connect(service.lifetime, last)
            break
          } catch (e: CancellationException) {
            service.terminate()
            throw e
          } catch (e: Throwable) {
            service.terminate()
            // Every failure other than cancellation is recorded along with the transport name, the
            // encryption flag and both ping values converted to Int.
            CodeWithMeLifecycleUsagesCollector.CodeWithMeLifecycleLogger.onReconnectionFailed(owner.session.transport.protocolName(), true, owner.session.transport.isEncrypted(), owner.session.diagnostics.pingDirect.value.toInt(), owner.session.diagnostics.pingUiThread.value.toInt())

            if (e is I || e is ConnectionException) {
              val after = state.value

              // If the uri changed during the attempt, the failure is treated as stale and the
              // loop retries at once without waiting. For example, last is A and after is B, so
              // the loop continues.
              if (last.uri() != after.uri()) {
                owner.logInfo(ConnectionManager.logger, decrypt(-317189400 - -972, -317189400 - -6623, STRING_KEY.toInt()) + after.uri() + decrypt(-317189400 - -975, -317189400 - -15928, STRING_KEY.toInt()) + last.uri() + decrypt(-317189400 - -974, 317189400 - 2293, STRING_KEY.toInt()))
                continue
              }

              when (e) {
                is I -> owner.logInfo(ConnectionManager.logger, decrypt(-317189400 - -969, 317189400 - 102, STRING_KEY.toInt()) + e.message + decrypt(-317189400 - -968, -317189400 - -5121, STRING_KEY.toInt()), e)
                else -> owner.logInfo(ConnectionManager.logger, decrypt(-317189400 - -971, 317189400 - 20773, STRING_KEY.toInt()) + (e as G).message + decrypt(-317189400 - -970, 317189400 - 12745, STRING_KEY.toInt()), e)
              }

              // If the uri is unchanged, these two failure types end run after logging, while any
              // other Throwable falls through to the delayed retry.
              throw e
            }

            // The setting is read on each failure, so a changed value applies to the next wait.
            val retryDelay = ConnectionDefaults.settings().retryDelay

            owner.logInfo(ConnectionManager.logger, decrypt(-317189400 - -981, -317189400 - 1150, STRING_KEY.toInt()) + e.message + decrypt(-317189400 - -980, -317189400 - -13291, STRING_KEY.toInt()) + retryDelay, e)

            // delay can be cancelled, so cancelling the scope during the wait ends run.
            delay(retryDelay)
          }
        }

        val duration = started.elapsedNow()

        watch.cancel()

        // If the scope is cancelled after connect succeeds, this throws before the reconnection is
        // reported.
        scope.ensureActive()

        owner.reportReconnection(duration)

        owner.logInfo(ConnectionManager.logger, decrypt(-317189400 - -983, 317189400 - 13140, STRING_KEY.toInt()) + last.uri() + decrypt(-317189400 - -982, -317189400 - -9687, STRING_KEY.toInt()) + duration.inWholeMilliseconds + decrypt(-317189400 - -977, 317189400 - 2640, STRING_KEY.toInt()))
    }

    // Log texts are stored encrypted and decoded on first use.
    private companion object {
        /**
         * Every call site passes STRING_KEY.toInt(), so only its low 32 bits are used.
         */
        private const val STRING_KEY = 3641815085977L

        /**
         * unmask picks one of these by position, using index % 7.
         */
        private val CHUNK_MASKS = intArrayOf(61, 126, 9, 114, 51, 37, 23)

        private val SUBSTITUTION = intArrayOf(
            111, 176, 125, 218, 77, 93, 98, 47, 220, 149, 243, 209, 97, 174, 170, 188,
            156, 138, 45, 50, 192, 26, 36, 171, 11, 108, 107, 12, 151, 164, 94, 57,
            240, 123, 194, 76, 139, 88, 229, 106, 28, 59, 86, 196, 22, 130, 73, 213,
            219, 90, 191, 206, 225, 208, 210, 68, 51, 166, 48, 102, 152, 24, 184, 74,
            105, 19, 60, 81, 39, 89, 146, 221, 8, 129, 85, 118, 91, 5, 175, 250,
            17, 201, 82, 244, 247, 99, 241, 124, 104, 202, 46, 157, 163, 112, 227, 67,
            35, 224, 205, 61, 179, 161, 135, 7, 178, 142, 6, 143, 216, 37, 66, 251,
            162, 122, 197, 53, 92, 239, 238, 109, 148, 18, 52, 203, 16, 117, 120, 189,
            177, 237, 1, 165, 69, 25, 116, 41, 236, 223, 4, 70, 131, 226, 113, 3,
            168, 34, 21, 13, 182, 15, 200, 173, 141, 199, 43, 160, 20, 235, 190, 30,
            147, 253, 95, 64, 56, 31, 101, 10, 54, 79, 248, 159, 114, 115, 87, 110,
            150, 144, 217, 78, 140, 137, 185, 29, 40, 234, 128, 71, 136, 55, 232, 186,
            2, 121, 249, 63, 242, 23, 145, 44, 195, 167, 187, 14, 72, 27, 169, 155,
            215, 58, 154, 75, 214, 33, 212, 228, 42, 211, 65, 119, 62, 0, 83, 246,
            207, 127, 245, 231, 103, 222, 100, 181, 252, 254, 9, 230, 132, 172, 38, 84,
            133, 255, 96, 233, 158, 153, 134, 198, 49, 80, 32, 183, 193, 126, 204, 180
        )

        /**
         * Both arrays have 14 slots, and the same index refers to the masked text in one and its
         * cached decoded form in the other.
         */
        private val encryptedStrings: Array<String?>
        private val decryptedStrings: Array<String?>

        init {
            val table = arrayOfNulls<String>(14)
            var count = 0
            var data = ""
            var length = data.length
            var chunkLength = '+'.code
            var position = -1
            var chunkKey = 119
            var lastPart = false
            // Each chunk is cut from data at its current length, unmasked with chunkKey and stored
            // in order, and the next length is read from the character that follows. When one data
            // run ends, a second run with its own starting length and key begins, and lastPart
            // stops the loop after that run.
            while (true) {
                position++
                val chunk = data.substring(position, position + chunkLength)
                table[count++] = unmask(chunk, chunkKey)
                position += chunkLength
                if (position < length) {
                    chunkLength = data[position].code
                    continue
                }
                if (lastPart) break
                data = ""
                length = data.length
                chunkLength = 3
                position = -1
                chunkKey = 48
                lastPart = true
            }
            encryptedStrings = table
            decryptedStrings = arrayOfNulls(14)
        }

        private fun unmask(chunk: String, chunkKey: Int): String {
            val chars = chunk.toCharArray()
            var index = 0
            do {
                // Each character is XORed with chunkKey combined with the cycling mask.
                chars[index] = (chars[index].code xor (chunkKey xor CHUNK_MASKS[index % 7])).toChar()
                index++
            } while (index < chars.size)
            return String(chars).intern()
        }

        private fun decrypt(id: Int, seed: Int, key: Int): String {
            // The id, key and constant are combined and cut to 16 bits to give the table slot.
            val index = (id xor key xor 0x252c) and 0xffff
            if (decryptedStrings[index] == null) {
                val chars = encryptedStrings[index]!!.toCharArray()
                // The first stored character selects a substitution value that offsets both
                // starting keys.
                val substitution = SUBSTITUTION[chars[0].code and 0xff]
                val mixed = seed xor key
                // Negative results wrap into 0..255. For example, a low byte of 10 with a
                // substitution of 20 gives -10, which becomes 246.
                var even = (mixed and 0xff) - substitution
                if (even < 0) {
                    even += 256
                }
                var odd = ((mixed and 0xffff) ushr 8) - substitution
                if (odd < 0) {
                    odd += 256
                }
                // Even and odd positions use separate running keys. After each step the key is
                // rotated right by 3 within 8 bits and mixed with the decoded character, so every
                // character depends on the earlier characters of the same parity.
                for (i in chars.indices) {
                    if (i % 2 == 0) {
                        chars[i] = (chars[i].code xor even).toChar()
                        even = (((even ushr 3) or (even shl 5)) xor chars[i].code) and 0xff
                    } else {
                        chars[i] = (chars[i].code xor odd).toChar()
                        odd = (((odd ushr 3) or (odd shl 5)) xor chars[i].code) and 0xff
                    }
                }
                // The result is interned and cached, so later calls for this index skip decoding.
                decryptedStrings[index] = String(chars).intern()
            }
            return decryptedStrings[index]!!
        }
    }
}
