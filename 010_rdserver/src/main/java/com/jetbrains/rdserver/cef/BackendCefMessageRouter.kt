/*
 * Routes CEF message-router queries arriving from the model to registered CefMessageRouterHandler
 * instances and turns the result into an RdCefQueryResponse. handleQuery offers a query to the
 * handlers in list order, keeps the accepting handler's callback in pendingQueries while it
 * suspends, and drops it afterwards. removeHandler and cancelPending cancel callbacks found in
 * that same map. Every access to pendingQueries holds that map's monitor, while handlers is a
 * copy-on-write list that can be iterated without a lock. Many steps return or stop early when
 * BackendCefBrowser.flowToken() is non-null.
 */
package com.jetbrains.rdserver.cef

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.util.containers.MultiMap
import com.jetbrains.rd.ide.model.RdCefQuery
import com.jetbrains.rd.ide.model.RdCefQueryFailure
import com.jetbrains.rd.ide.model.RdCefQueryResponse
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import org.cef.browser.CefBrowser
import org.cef.browser.CefMessageRouter
import org.cef.handler.CefMessageRouterHandler

/**
 * File-level logger shared by all router instances; only debug output is written through it.
 */
private val LOG: Logger = logger<BackendCefMessageRouter>()

internal class BackendCefMessageRouter(config: CefMessageRouter.CefMessageRouterConfig?) : CefMessageRouter(config) {
    // Copy-on-write, so the loop in handleQuery walks a snapshot and is not disturbed by handlers
    // added or removed while a query suspends.
    private val handlers = CopyOnWriteArrayList<CefMessageRouterHandler>()
    // Callbacks still awaiting an answer, grouped by the handler that accepted them; MultiMap is
    // not synchronized itself, so each access here locks on this field.
    private val pendingQueries = MultiMap<CefMessageRouterHandler, CompletableCefQueryCallback>()

    override fun dispose() {
    }

    // When first is true the handler goes to the front and is offered queries before every earlier
    // one; the result is true on both paths.
    override fun addHandler(handler: CefMessageRouterHandler, first: Boolean): Boolean {
        if (BackendCefBrowser.flowToken() != null) return true
        if (!first) handlers.add(handler) else handlers.add(0, handler)
        return true
    }

    override fun removeHandler(handler: CefMessageRouterHandler): Boolean {
        val removed = handlers.remove(handler)
        // Only a handler that was actually in the list has its outstanding callbacks cancelled; a
        // second removal of the same handler returns false and cancels nothing.
        if (BackendCefBrowser.flowToken() == null && removed) synchronized(pendingQueries) {
            for (query in pendingQueries[handler]) {
                query.cancel(decode(-1009614788, -1009583154, 23765063632451L.toInt()))
                if (BackendCefBrowser.flowToken() != null) break
            }
        }
        return removed
    }

    // A null browser or a null handler acts as a wildcard, so cancelPending(null, null) cancels
    // every pending callback in the map.
    override fun cancelPending(browser: CefBrowser?, handler: CefMessageRouterHandler?) {
        synchronized(pendingQueries) {
            for ((h, queries) in pendingQueries.entrySet()) {
                if (BackendCefBrowser.flowToken() != null) break
                if (handler != null && handler != h) continue
                for (pendingQuery in queries) {
                    if (BackendCefBrowser.flowToken() != null) break
                    // Matching uses equals on the browser, and pending callbacks of a browser
                    // differing from the given one are left untouched.
                    if (browser == null || browser == pendingQuery.browser) {
                        pendingQuery.cancel(decode(1878015409, 1878012784, 89599729712075L.toInt()))
                    }
                }
            }
        }
    }

    // Suspends until the first handler that accepts the query answers it; returns
    // RdCefQueryFailure(-1, null) when no handler accepts it.
    suspend fun handleQuery(browser: CefBrowser, query: RdCefQuery): RdCefQueryResponse {
        log(browser, query) {
            "${decode(917594664, 917583934, 52423453238367L.toInt())}${query.persistent}${decode(917594671, 917581907, 52423453238367L.toInt())}${query.request}"
        }
        // The frame is rebuilt from the model once and passed unchanged to onQuery and to
        // onQueryCanceled.
        val frame = fromModel(query.frame)
        for (handler in handlers) {
            // A fresh callback per handler, so a handler that declines never shares its callback
            // with the next one.
            val callback = CompletableCefQueryCallback(browser)
            if (BackendCefBrowser.flowToken() != null) return RdCefQueryFailure(-1, null)
            // onQuery returning false means the handler declined, so the loop moves to the next
            // handler; the first that returns true owns the query and ends the loop.
            if (!handler.onQuery(browser, frame, query.queryId, query.request, query.persistent, callback)) {
                if (BackendCefBrowser.flowToken() != null) break
                continue
            }
            log(browser, query) { "${decode(-321971631, 321953413, 55216421510176L.toInt())}$handler" }

            // Registered only after onQuery accepted, which lets removeHandler and cancelPending
            // find and cancel this callback while await is suspended.
            synchronized(pendingQueries) {
                pendingQueries.putValue(handler, callback)
            }

            // Both cancellation paths first tell the handler through onQueryCanceled, so it can
            // release whatever it set up in onQuery.
            val response = try {
                callback.await()
            } catch (e: CancellationException) {
                handler.onQueryCanceled(browser, frame, query.queryId)
                log(browser, query) { decode(1487080029, 1487088508, 41569501350959L.toInt()) }
                throw e
            } catch (e: OurCancellationException) {
                handler.onQueryCanceled(browser, frame, query.queryId)
                log(browser, query) { "${decode(-43285053, 43262740, 77769016083376L.toInt())}${e.message}" }
                return RdCefQueryFailure(-1, e.message)
            } finally {
                // Runs on success and on both cancellation paths, so the map never keeps a
                // callback whose query has finished.
                synchronized(pendingQueries) {
                    pendingQueries.remove(handler, callback)
                }
            }
            log(browser, query) { "${decode(806652587, -806664764, 111191601646791L.toInt())}$response" }
            return response
        }

        // Reached only when every handler declined, or when the loop stopped early through the
        // flowToken check.
        log(browser, query) { decode(2103578687, 2103597047, 68382365685330L.toInt()) }
        return RdCefQueryFailure(-1, null)
    }

    // The message lambda is evaluated only when logging will happen, so the string building costs
    // nothing while debug is off.
    private fun log(browser: CefBrowser, query: RdCefQuery, messageProvider: () -> String) = if (BackendCefBrowser.flowToken() != null || LOG.isDebugEnabled) {
        LOG.debug("${decode(-811413185, 811409126, 73444752185163L.toInt())}${browser.identifier}${decode(-811413186, -811432630, 73444752185163L.toInt())}${query.queryId}${decode(-811413187, 811428555, 73444752185163L.toInt())}${messageProvider()}")
    } else {
        Unit
    }

    // Holds the string table behind every log and cancel text above; decode fills it lazily and
    // caches each entry.
    companion object {
        // Packed string table, unpacked once here and decoded lazily by decode()
        private val ENCODED_STRINGS: Array<String?>
        /**
         * Same size as ENCODED_STRINGS; a null slot means that entry has not been decoded yet.
         */
        private val DECODED_STRINGS: Array<String?>

        /**
         * Runs once on class load, before any call to decode; the second unpack continues at the
         * index the first one returned.
         */
        init {
            val strings = arrayOfNulls<String>(18)
            val count = unpack("", 7, 47, strings, 0)
            unpack("", 17, 123, strings, count)
            ENCODED_STRINGS = strings
            DECODED_STRINGS = arrayOfNulls(18)
        }

        // Splits a packed string into length-prefixed chunks and unmasks each chunk
        private fun unpack(packed: String, firstLength: Int, key: Int, target: Array<String?>, start: Int): Int {
            var count = start
            var position = 0
            var length = firstLength
            while (true) {
                val chars = packed.substring(position, position + length).toCharArray()
                var index = 0
                do {
                    // Each character is xored with the call's key combined with a mask that
                    // repeats every seven positions, so index 9 uses the same mask as index 2.
                    chars[index] = (chars[index].code xor (key xor chunkMask(index))).toChar()
                    index++
                } while (index < chars.size)
                // Each chunk fills the next slot, and count ends one past the last slot written,
                // which lets a second call append after it.
                target[count++] = String(chars).intern()
                position += length
                if (position >= packed.length) return count
                // After the first chunk, every chunk is preceded by a single character whose code
                // is that chunk's length.
                length = packed[position].code
                position++
            }
        }

        /**
         * Cyclic per-position mask for unpack; only index modulo 7 matters.
         */
        private fun chunkMask(index: Int): Int = when (index % 7) {
            0 -> 28
            1 -> 84
            2 -> 102
            3 -> 110
            4 -> 80
            5 -> 57
            else -> 44
        }

        /**
         * Returns the cached entry after the first call; each call must combine its arguments into
         * an index inside the 18-slot table.
         */
        private fun decode(selector: Int, seed: Int, salt: Int): String {
            // Only the low 16 bits of the xor of selector, salt and the constant form the index.
            val index = (selector xor salt xor 0xffff867c.toInt()) and 0xffff
            if (DECODED_STRINGS[index] == null) {
                val chars = ENCODED_STRINGS[index]!!.toCharArray()
                // The low byte of the entry's first character selects the offset subtracted from
                // both starting keys.
                val offset = offsetFor(chars[0].code and 0xff)
                val mixed = seed xor salt
                // Keys stay in 0..255: a low byte of 10 with offset 20 gives -10, which wraps to
                // 246.
                var evenKey = (mixed and 0xff) - offset
                if (evenKey < 0) {
                    evenKey += 256
                }
                // The odd-position key starts from the second byte of seed xor salt, taken the
                // same way as the even key.
                var oddKey = ((mixed and 0xffff) ushr 8) - offset
                if (oddKey < 0) {
                    oddKey += 256
                }
                for (i in chars.indices) {
                    if (i % 2 == 0) {
                        chars[i] = (chars[i].code xor evenKey).toChar()
                        // Rotates the key right by three bits within a byte, then mixes in the
                        // decoded character, so each position depends on the previous one of the
                        // same parity; a key of 8 followed by a decoded 'A' (65) becomes (1 or
                        // 256) xor 65 = 320, masked to 64.
                        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
                    } else {
                        chars[i] = (chars[i].code xor oddKey).toChar()
                        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
                    }
                }
                // The decoded string is interned and cached, so later calls for this index skip
                // the loop entirely.
                DECODED_STRINGS[index] = String(chars).intern()
            }
            return DECODED_STRINGS[index]!!
        }

        /**
         * Lookup from a byte value to an offset; inputs 0 to 254 are listed, and 255 or anything
         * else falls to the default.
         */
        private fun offsetFor(value: Int): Int = when (value) {
            0 -> 196
            1 -> 0
            2 -> 223
            3 -> 245
            4 -> 83
            5 -> 148
            6 -> 197
            7 -> 2
            8 -> 251
            9 -> 19
            10 -> 73
            11 -> 143
            12 -> 121
            13 -> 145
            14 -> 60
            15 -> 201
            16 -> 6
            17 -> 69
            18 -> 103
            19 -> 170
            20 -> 58
            21 -> 232
            22 -> 156
            23 -> 213
            24 -> 147
            25 -> 182
            26 -> 70
            27 -> 11
            28 -> 101
            29 -> 61
            30 -> 211
            31 -> 205
            32 -> 225
            33 -> 82
            34 -> 107
            35 -> 131
            36 -> 24
            37 -> 222
            38 -> 164
            39 -> 194
            40 -> 50
            41 -> 56
            42 -> 119
            43 -> 233
            44 -> 53
            45 -> 224
            46 -> 207
            47 -> 20
            48 -> 27
            49 -> 238
            50 -> 202
            51 -> 45
            52 -> 236
            53 -> 200
            54 -> 120
            55 -> 68
            56 -> 115
            57 -> 191
            58 -> 239
            59 -> 29
            60 -> 244
            61 -> 187
            62 -> 184
            63 -> 219
            64 -> 93
            65 -> 108
            66 -> 66
            67 -> 166
            68 -> 160
            69 -> 57
            70 -> 91
            71 -> 180
            72 -> 255
            73 -> 41
            74 -> 40
            75 -> 155
            76 -> 71
            77 -> 16
            78 -> 44
            79 -> 10
            80 -> 97
            81 -> 176
            82 -> 125
            83 -> 35
            84 -> 199
            85 -> 4
            86 -> 172
            87 -> 54
            88 -> 165
            89 -> 246
            90 -> 75
            91 -> 100
            92 -> 139
            93 -> 209
            94 -> 185
            95 -> 86
            96 -> 67
            97 -> 36
            98 -> 31
            99 -> 88
            100 -> 253
            101 -> 80
            102 -> 234
            103 -> 26
            104 -> 241
            105 -> 96
            106 -> 204
            107 -> 173
            108 -> 162
            109 -> 113
            110 -> 126
            111 -> 152
            112 -> 114
            113 -> 169
            114 -> 38
            115 -> 33
            116 -> 135
            117 -> 206
            118 -> 98
            119 -> 1
            120 -> 220
            121 -> 183
            122 -> 99
            123 -> 87
            124 -> 110
            125 -> 144
            126 -> 52
            127 -> 47
            128 -> 168
            129 -> 231
            130 -> 141
            131 -> 235
            132 -> 228
            133 -> 105
            134 -> 217
            135 -> 43
            136 -> 92
            137 -> 39
            138 -> 250
            139 -> 181
            140 -> 64
            141 -> 63
            142 -> 122
            143 -> 85
            144 -> 179
            145 -> 174
            146 -> 151
            147 -> 32
            148 -> 227
            149 -> 242
            150 -> 142
            151 -> 79
            152 -> 49
            153 -> 78
            154 -> 129
            155 -> 161
            156 -> 214
            157 -> 137
            158 -> 212
            159 -> 157
            160 -> 90
            161 -> 51
            162 -> 8
            163 -> 12
            164 -> 72
            165 -> 13
            166 -> 226
            167 -> 77
            168 -> 46
            169 -> 249
            170 -> 95
            171 -> 62
            172 -> 186
            173 -> 153
            174 -> 37
            175 -> 18
            176 -> 22
            177 -> 81
            178 -> 124
            179 -> 154
            180 -> 30
            181 -> 59
            182 -> 48
            183 -> 210
            184 -> 189
            185 -> 140
            186 -> 208
            187 -> 42
            188 -> 34
            189 -> 112
            190 -> 133
            191 -> 84
            192 -> 243
            193 -> 25
            194 -> 136
            195 -> 171
            196 -> 216
            197 -> 248
            198 -> 118
            199 -> 190
            200 -> 221
            201 -> 167
            202 -> 229
            203 -> 177
            204 -> 247
            205 -> 128
            206 -> 15
            207 -> 163
            208 -> 28
            209 -> 218
            210 -> 5
            211 -> 130
            212 -> 89
            213 -> 158
            214 -> 134
            215 -> 23
            216 -> 175
            217 -> 104
            218 -> 146
            219 -> 117
            220 -> 178
            221 -> 111
            222 -> 252
            223 -> 94
            224 -> 17
            225 -> 203
            226 -> 116
            227 -> 65
            228 -> 132
            229 -> 7
            230 -> 127
            231 -> 192
            232 -> 123
            233 -> 237
            234 -> 109
            235 -> 106
            236 -> 195
            237 -> 138
            238 -> 159
            239 -> 21
            240 -> 215
            241 -> 3
            242 -> 76
            243 -> 149
            244 -> 254
            245 -> 198
            246 -> 102
            247 -> 193
            248 -> 9
            249 -> 230
            250 -> 150
            251 -> 55
            252 -> 14
            253 -> 188
            254 -> 240
            else -> 74
        }
    }
}
