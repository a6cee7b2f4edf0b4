/*
 * Sends session RPCs over HTTP through the inherited execute call. Each public method builds a
 * request object from the current server URI and, for connect, disconnect and handshake, the
 * client id and access token of a TokenClientConfig. It then passes that object's path, session
 * id, method, body, headers and options to execute, together with a response callback adapter and
 * the expected response class, and keeps the first component of the result. An
 * ErrorHttpResponseException with code 404 is rethrown as RpcNotFoundException. Connect and
 * disconnect retry through a fallback request on IOException, and their log messages come from
 * strings decoded lazily by the companion object.
 */
package com.intellij.cwm.rpc.http

import com.intellij.cwm.rpc.http.request.ConnectFallbackRequest
import com.intellij.cwm.rpc.http.request.ConnectRpcRequest
import com.intellij.cwm.rpc.http.request.DisconnectFallbackRequest
import com.intellij.cwm.rpc.http.request.DisconnectRpcRequest
import com.intellij.cwm.rpc.http.request.ExchangeTokenRpcRequest
import com.intellij.cwm.rpc.http.request.FetchStatusRpcRequest
import com.intellij.cwm.rpc.http.request.HandshakeRpcRequest
import com.intellij.cwm.rpc.http.request.OpenSessionRpcRequest
import com.intellij.cwm.rpc.http.request.RpcRequest
import com.intellij.remoteDev.downloader.exceptions.ErrorHttpResponseException
import com.jetbrains.codeWithMe.model.ClientIdentifier
import com.jetbrains.codeWithMe.model.ConnectFallbackData
import com.jetbrains.codeWithMe.model.ConnectStatusRequest
import com.jetbrains.codeWithMe.model.ConnectionTransport
import com.jetbrains.codeWithMe.model.DisconnectFallbackData
import com.jetbrains.codeWithMe.model.DisconnectStatusRequest
import com.jetbrains.codeWithMe.model.ExchangeTokenResponse
import com.jetbrains.codeWithMe.model.FetchStatusRequest
import com.jetbrains.codeWithMe.model.FetchStatusResponse
import com.jetbrains.codeWithMe.model.HandshakeRequest
import com.jetbrains.codeWithMe.model.OpenSessionRequest
import com.jetbrains.codeWithMe.model.OpenSessionResponse
import com.jetbrains.codeWithMe.model.RpcJson
import java.io.IOException
import java.net.URI

// @formatter:off
internal class HttpRpcClient(private val config: ClientConfig) : BaseRpcClient(config), RpcClientApi {
    /**
     * The URI is rebuilt from config.serverUrl() on every access, so each request sees the current
     * server URL; a malformed URL makes the URI constructor throw URISyntaxException.
     */
    override val uri: URI
        get() = URI(config.serverUrl())

    /**
     * Reports a new connection, first through the token-based connect request and then, on
     * IOException, through the fallback request that carries only the transport and connection
     * client id.
     */
    override fun connect(transport: ConnectionTransport, connectionClientId: String, connectedClientMoniker: String?, connectedUserSubject: String?) {
        // Its low 32 bits, taken by toInt(), are the key passed to decryptString for this method's
        // log messages.
        val stringKey = 8658552159939L
        // Fails with IllegalArgumentException before the try block, so a wrong config type reaches
        // the caller; it also smart-casts config so that clientId() and accessToken() resolve.
        require(config is TokenClientConfig)
        try {
            // Null moniker or subject values stay null instead of being wrapped in
            // ClientIdentifier.
            val connectRpcRequest = ConnectRpcRequest(uri, ConnectStatusRequest(
                    config.clientId(),
                    config.accessToken(),
                    transport,
                    connectionClientId,
                    connectedClientMoniker?.let { ClientIdentifier(it) },
                    connectedUserSubject?.let { ClientIdentifier(it) },
            ))
            try {
                // Only the first component of the execute result is taken, and connect discards
                // it.
                execute<SessionInfo>(connectRpcRequest.target().path(), connectRpcRequest.sessionId(), connectRpcRequest.method(), connectRpcRequest.body(), connectRpcRequest.headers(), ConnectCallbackAdapter(RpcJson.instance()), SessionInfo::class, connectRpcRequest.options()).first
            } catch (e: ErrorHttpResponseException) {
                // A 404 becomes RpcNotFoundException and other HTTP errors are rethrown unchanged;
                // the outer catches then decide whether the exception triggers the fallback or is
                // only logged.
                if (e.responseCode == 404)
                    throw RpcNotFoundException(e.presentableMessage, e)
                throw e
            }
        } catch (ex: IOException) {
            // The IOException is logged at info level, because the fallback below is the expected
            // recovery.
            log().info(decryptString(101927222, 101935210, stringKey.toInt()), ex)
            val connectRpcRequest = ConnectFallbackRequest(uri, ConnectFallbackData(transport, connectionClientId))
            // This call runs inside the IOException handler, so a failure here is not caught by
            // the Throwable branch below and propagates to the caller.
            execute<SessionInfo>(connectRpcRequest.target().path(), connectRpcRequest.sessionId(), connectRpcRequest.method(), connectRpcRequest.body(), connectRpcRequest.headers(), ConnectFailureHandler(RpcJson.instance()), SessionInfo::class, connectRpcRequest.options())
        } catch (ex: Throwable) {
            // Any other failure from the primary attempt is logged as a warning and swallowed, so
            // connect returns normally.
            log().warn(decryptString(101927223, 101934594, stringKey.toInt()), ex)
        }
    }

    /**
     * Mirrors connect: the same token check, the same 404 mapping, a fallback on IOException whose
     * own failures propagate, and other failures logged and swallowed.
     */
    override fun disconnect(transport: ConnectionTransport, connectionTimeMs: Long, disconnectReason: String, connectionClientId: String, disconnectedClientMoniker: String?, disconnectedUserSubject: String?) {
        val stringKey = 105927367341300L
        require(config is TokenClientConfig)
        try {
            val disconnectRpcRequest = DisconnectRpcRequest(uri, DisconnectStatusRequest(
                    config.clientId(),
                    config.accessToken(),
                    transport,
                    connectionTimeMs,
                    disconnectReason,
                    connectionClientId,
                    disconnectedClientMoniker?.let { ClientIdentifier(it) },
                    disconnectedUserSubject?.let { ClientIdentifier(it) }
            ))
            try {
                // DisconnectRequestData is used here as the response callback adapter, in the same
                // position where connect passes ConnectCallbackAdapter.
                execute<SessionInfo>(disconnectRpcRequest.target().path(), disconnectRpcRequest.sessionId(), disconnectRpcRequest.method(), disconnectRpcRequest.body(), disconnectRpcRequest.headers(), DisconnectRequestData(RpcJson.instance()), SessionInfo::class, disconnectRpcRequest.options()).first
            } catch (e: ErrorHttpResponseException) {
                if (e.responseCode == 404)
                    throw RpcNotFoundException(e.presentableMessage, e)
                throw e
            }
        } catch (ex: IOException) {
            // The fallback payload drops the client id, token and identifiers and keeps only the
            // transport, duration, reason and connection client id.
            log().info(decryptString(-588938481, 588912150, stringKey.toInt()), ex)
            val disconnectFallbackRequest = DisconnectFallbackRequest(uri, DisconnectFallbackData(transport, connectionTimeMs, disconnectReason, connectionClientId))
            execute<SessionInfo>(disconnectFallbackRequest.target().path(), disconnectFallbackRequest.sessionId(), disconnectFallbackRequest.method(), disconnectFallbackRequest.body(), disconnectFallbackRequest.headers(), DisconnectCallbackAdapter(RpcJson.instance()), SessionInfo::class, disconnectFallbackRequest.options())
        } catch (ex: Throwable) {
            log().warn(decryptString(-588938482, -588917840, stringKey.toInt()), ex)
        }
    }

    /**
     * Requires no particular config type and has no fallback: a 404 becomes RpcNotFoundException,
     * and every other exception reaches the caller.
     */
    override fun openSession(request: OpenSessionRequest): OpenSessionResponse =
            try {
                val openSessionRpcRequest = OpenSessionRpcRequest(uri, request)
                execute<OpenSessionResponse>(openSessionRpcRequest.target().path(), openSessionRpcRequest.sessionId(), openSessionRpcRequest.method(), openSessionRpcRequest.body(), openSessionRpcRequest.headers(), OpenSessionCallbackAdapter(RpcJson.instance()), OpenSessionResponse::class, openSessionRpcRequest.options()).first
            } catch (e: ErrorHttpResponseException) {
                if (e.responseCode == 404)
                    throw RpcNotFoundException(e.presentableMessage, e)
                throw e
            }

    /**
     * Behaves like openSession, but returns the decoded FetchStatusResponse.
     */
    override fun fetchStatus(request: FetchStatusRequest): FetchStatusResponse =
            try {
                val fetchStatusRpcRequest = FetchStatusRpcRequest(uri, request)
                execute<FetchStatusResponse>(fetchStatusRpcRequest.target().path(), fetchStatusRpcRequest.sessionId(), fetchStatusRpcRequest.method(), fetchStatusRpcRequest.body(), fetchStatusRpcRequest.headers(), FetchStatusCallbackAdapter(RpcJson.instance()), FetchStatusResponse::class, fetchStatusRpcRequest.options()).first
            } catch (e: ErrorHttpResponseException) {
                if (e.responseCode == 404)
                    throw RpcNotFoundException(e.presentableMessage, e)
                throw e
            }

    /**
     * Sends the client id and access token and ignores the response body; success means only that
     * execute did not throw.
     */
    override fun handshake() {
        require(config is TokenClientConfig)
        try {
            val handshakeRpcRequest = HandshakeRpcRequest(uri, HandshakeRequest(
                    config.clientId(),
                    config.accessToken()
            ))
            execute<SessionInfo>(handshakeRpcRequest.target().path(), handshakeRpcRequest.sessionId(), handshakeRpcRequest.method(), handshakeRpcRequest.body(), handshakeRpcRequest.headers(), HandshakeCallbackAdapter(RpcJson.instance()), SessionInfo::class, handshakeRpcRequest.options()).first
        } catch (e: ErrorHttpResponseException) {
            if (e.responseCode == 404)
                throw RpcNotFoundException(e.presentableMessage, e)
            throw e
        }
    }

    /**
     * Requires a OneTimeTokenClientConfig instead of a TokenClientConfig, and has no 404 mapping,
     * so every failure propagates as thrown.
     */
    override fun exchangeToken(oneTimeToken: String): ExchangeTokenResponse {
        require(config is OneTimeTokenClientConfig)
        val request = ExchangeTokenRpcRequest(uri, oneTimeToken)
        return execute<ExchangeTokenResponse>(request.target().path(), request.sessionId(), request.method(), request.body(), request.headers(), ExchangeTokenCallbackAdapter(RpcJson.instance()), ExchangeTokenResponse::class, request.options()).first
    }

    /**
     * A generic form of the request pattern: the reified TResp provides both the callback's type
     * and the class passed to execute.
     */
    private inline fun <reified TResp: Any> sendRequest(request: RpcRequest): TResp {
        return try {
            val method = request.method()
            val callback = GenericResponseCallbackAdapter<TResp>(RpcJson.instance())
            execute<TResp>(request.target().path(), request.sessionId(), method, request.body(), request.headers(), callback, TResp::class, request.options()).first
        } catch (e: ErrorHttpResponseException) {
            if (e.responseCode == 404)
                throw RpcNotFoundException(e.presentableMessage, e)
            throw e
        }
    }

    /**
     * Holds 17 encoded strings filled once at class initialization, plus a parallel cache of their
     * decoded forms.
     */
    private companion object {
        // Strings are kept encoded and decoded on first use by decryptString.
        private val encodedStrings: Array<String?>
        /**
         * Slot i caches the decoded form of encodedStrings[i] and stays null until the first
         * decryptString call for that slot.
         */
        private val decodedStrings: Array<String?>

        /**
         * Splits a data string into chunks, XORs each chunk, and stores the result in the next
         * free slot; a second pass does the same with new data, a new key and a new first chunk
         * length.
         */
        init {
            val strings = arrayOfNulls<String>(17)
            var count = 0
            var data = ""
            var length = data.length
            // The first chunk has no length prefix; every later chunk length is read from the
            // single char that precedes that chunk.
            var chunkLength = 13
            // Starts at -1 so that the increment at the top of the loop lands on the first chunk,
            // and later steps over each length char.
            var position = -1
            var key = 96
            var secondPass = false
            while (true) {
                position++
                val chars = data.substring(position, position + chunkLength).toCharArray()
                var index = 0
                do {
                    // The per-position mask cycles through seven constants by index modulo 7, and
                    // each mask is XORed with the pass key before it is applied.
                    val mask = when (index % 7) {
                        0 -> 35
                        1 -> 123
                        2 -> 82
                        3 -> 102
                        4 -> 57
                        5 -> 39
                        else -> 42
                    }
                    chars[index] = (chars[index].code xor (key xor mask)).toChar()
                    index++
                } while (index < chars.size)
                // Interning makes equal results share one String instance.
                strings[count++] = String(chars).intern()
                // After this step, position points at the length char of the next chunk, or past
                // the end of the data.
                position += chunkLength
                if (position < length) {
                    chunkLength = data[position].code
                    continue
                }
                // The loop ends only after the second pass runs out of data.
                if (secondPass) {
                    break
                }
                data = ""
                length = data.length
                chunkLength = '6'.code
                position = -1
                key = 3
                secondPass = true
            }
            // The arrays are assigned only after the loop, so both vals are set exactly once
            // during class initialization.
            encodedStrings = strings
            decodedStrings = arrayOfNulls(17)
        }

        /**
         * Decodes a slot on first use and returns the cached string afterwards.
         */
        private fun decryptString(index: Int, seed: Int, key: Int): String {
            // Only the low 16 bits select the slot; for example, if index xor key xor 0xffffb7f1
            // is 0x00010003, the slot is 3. Both arrays hold 17 entries, so a slot outside 0..16
            // throws ArrayIndexOutOfBoundsException.
            val slot = (index xor key xor 0xffffb7f1.toInt()) and 0xffff
            if (decodedStrings[slot] == null) {
                val chars = encodedStrings[slot]!!.toCharArray()
                // The low byte of the first encoded char picks a table offset between 0 and 255
                // that is subtracted from both starting keys.
                val offset = when (chars[0].code and 0xff) {
                    0 -> 130; 1 -> 66; 2 -> 38; 3 -> 86; 4 -> 180; 5 -> 197; 6 -> 213; 7 -> 46
                    8 -> 165; 9 -> 133; 10 -> 252; 11 -> 9; 12 -> 68; 13 -> 194; 14 -> 3; 15 -> 36
                    16 -> 27; 17 -> 137; 18 -> 148; 19 -> 152; 20 -> 77; 21 -> 41; 22 -> 0; 23 -> 8
                    24 -> 116; 25 -> 108; 26 -> 109; 27 -> 43; 28 -> 13; 29 -> 247; 30 -> 107; 31 -> 183
                    32 -> 76; 33 -> 2; 34 -> 181; 35 -> 104; 36 -> 208; 37 -> 98; 38 -> 232; 39 -> 122
                    40 -> 83; 41 -> 70; 42 -> 40; 43 -> 23; 44 -> 123; 45 -> 235; 46 -> 214; 47 -> 42
                    48 -> 207; 49 -> 185; 50 -> 192; 51 -> 231; 52 -> 67; 53 -> 55; 54 -> 218; 55 -> 243
                    56 -> 248; 57 -> 99; 58 -> 24; 59 -> 112; 60 -> 254; 61 -> 51; 62 -> 179; 63 -> 193
                    64 -> 166; 65 -> 35; 66 -> 190; 67 -> 62; 68 -> 16; 69 -> 229; 70 -> 69; 71 -> 174
                    72 -> 167; 73 -> 142; 74 -> 216; 75 -> 202; 76 -> 150; 77 -> 175; 78 -> 143; 79 -> 131
                    80 -> 115; 81 -> 73; 82 -> 156; 83 -> 84; 84 -> 52; 85 -> 47; 86 -> 196; 87 -> 146
                    88 -> 119; 89 -> 187; 90 -> 151; 91 -> 110; 92 -> 203; 93 -> 64; 94 -> 186; 95 -> 211
                    96 -> 126; 97 -> 39; 98 -> 242; 99 -> 162; 100 -> 74; 101 -> 173; 102 -> 204; 103 -> 71
                    104 -> 54; 105 -> 136; 106 -> 91; 107 -> 87; 108 -> 138; 109 -> 11; 110 -> 32; 111 -> 61
                    112 -> 105; 113 -> 198; 114 -> 188; 115 -> 159; 116 -> 155; 117 -> 92; 118 -> 4; 119 -> 96
                    120 -> 56; 121 -> 59; 122 -> 220; 123 -> 241; 124 -> 49; 125 -> 17; 126 -> 134; 127 -> 6
                    128 -> 72; 129 -> 170; 130 -> 97; 131 -> 210; 132 -> 37; 133 -> 177; 134 -> 14; 135 -> 233
                    136 -> 88; 137 -> 100; 138 -> 90; 139 -> 171; 140 -> 135; 141 -> 246; 142 -> 28; 143 -> 154
                    144 -> 217; 145 -> 93; 146 -> 215; 147 -> 163; 148 -> 114; 149 -> 234; 150 -> 58; 151 -> 158
                    152 -> 195; 153 -> 245; 154 -> 25; 155 -> 221; 156 -> 34; 157 -> 53; 158 -> 117; 159 -> 12
                    160 -> 184; 161 -> 94; 162 -> 120; 163 -> 10; 164 -> 253; 165 -> 201; 166 -> 205; 167 -> 176
                    168 -> 172; 169 -> 45; 170 -> 65; 171 -> 219; 172 -> 79; 173 -> 169; 174 -> 240; 175 -> 239
                    176 -> 255; 177 -> 60; 178 -> 125; 179 -> 249; 180 -> 161; 181 -> 153; 182 -> 157; 183 -> 81
                    184 -> 178; 185 -> 212; 186 -> 21; 187 -> 85; 188 -> 129; 189 -> 168; 190 -> 5; 191 -> 224
                    192 -> 128; 193 -> 223; 194 -> 29; 195 -> 182; 196 -> 113; 197 -> 141; 198 -> 103; 199 -> 132
                    200 -> 164; 201 -> 238; 202 -> 80; 203 -> 57; 204 -> 31; 205 -> 127; 206 -> 206; 207 -> 30
                    208 -> 26; 209 -> 237; 210 -> 18; 211 -> 144; 212 -> 244; 213 -> 75; 214 -> 15; 215 -> 236
                    216 -> 101; 217 -> 82; 218 -> 251; 219 -> 230; 220 -> 118; 221 -> 106; 222 -> 102; 223 -> 140
                    224 -> 149; 225 -> 222; 226 -> 147; 227 -> 250; 228 -> 225; 229 -> 1; 230 -> 48; 231 -> 44
                    232 -> 22; 233 -> 121; 234 -> 124; 235 -> 145; 236 -> 199; 237 -> 7; 238 -> 228; 239 -> 160
                    240 -> 78; 241 -> 95; 242 -> 111; 243 -> 226; 244 -> 63; 245 -> 227; 246 -> 209; 247 -> 20
                    248 -> 19; 249 -> 33; 250 -> 189; 251 -> 191; 252 -> 50; 253 -> 89; 254 -> 139
                    else -> 200
                }
                val mixed = seed xor key
                // The subtraction wraps into 0..255: for example, a low byte of 16 with an offset
                // of 130 gives -114, which becomes 142.
                var evenKey = (mixed and 0xff) - offset
                if (evenKey < 0) {
                    evenKey += 256
                }
                // The odd-position key uses bits 8 to 15 of mixed instead of the low byte, with
                // the same wraparound.
                var oddKey = ((mixed and 0xffff) ushr 8) - offset
                if (oddKey < 0) {
                    oddKey += 256
                }
                // Even and odd positions use separate key chains.
                for (i in chars.indices) {
                    if (i % 2 == 0) {
                        chars[i] = (chars[i].code xor evenKey).toChar()
                        // The key is rotated right by 3 within 8 bits and XORed with the char just
                        // decoded, so each step depends on the output of the step before.
                        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
                    } else {
                        chars[i] = (chars[i].code xor oddKey).toChar()
                        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
                    }
                }
                // The decoded string is stored only once, and later calls for this slot skip all
                // decoding work.
                decodedStrings[slot] = String(chars).intern()
            }
            // Non-null here, because the branch above fills the slot whenever it was empty.
            return decodedStrings[slot]!!
        }
    }
}
