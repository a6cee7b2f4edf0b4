/*
 * Describes each lobby RPC call as a value: a subclass of RpcRequest fixes the endpoint and
 * carries the body, and the sender reads the target, method, headers, options and session id
 * through the open accessors. None of the subclasses shown override anything, so each goes out as
 * a POST with no extra headers, no session id and a 30-second timeout.
 */
package com.intellij.cwm.rpc.http.request

import com.jetbrains.codeWithMe.model.ConnectFallbackData
import com.jetbrains.codeWithMe.model.ConnectStatusRequest
import com.jetbrains.codeWithMe.model.DisconnectFallbackData
import com.jetbrains.codeWithMe.model.DisconnectStatusRequest
import com.jetbrains.codeWithMe.model.FetchStatusRequest
import com.jetbrains.codeWithMe.model.HandshakeRequest
import com.jetbrains.codeWithMe.model.OpenSessionRequest
import java.net.URI
import java.time.Duration

enum class RpcMethod { GET, POST }

/** Per-request settings. */
data class RpcOptions(val timeout: Duration = Duration.ofSeconds(30))

/** Where a request goes: the endpoint under the server's own path. */
class RpcTarget(private val serverUri: URI, private val endpoint: String) {
    /**
     * Trailing slashes are trimmed from the server path before the endpoint, which starts with a
     * slash, is appended. For example, a server path of /lobby/ and the endpoint /connect give
     * /lobby/connect. A null path counts as empty, giving just /connect.
     */
    fun path(): String = (serverUri.path ?: "").trimEnd('/') + endpoint
}

/** One RPC call to the server at [serverUri]. */
abstract class RpcRequest(private val serverUri: URI, private val endpoint: String, private val body: Any?) {
    /**
     * A new target is built from the fields on each call; the request keeps no target of its own.
     */
    fun target(): RpcTarget = RpcTarget(serverUri, endpoint)

    /**
     * Null by default, and none of the subclasses shown override it.
     */
    open fun sessionId(): String? = null

    open fun method(): RpcMethod = RpcMethod.POST

    fun body(): Any? = body

    open fun headers(): Map<String, String> = emptyMap()

    open fun options(): RpcOptions = RpcOptions()
}

class HandshakeRpcRequest(uri: URI, request: HandshakeRequest) : RpcRequest(uri, "/handshake", request)

class ConnectRpcRequest(uri: URI, request: ConnectStatusRequest) : RpcRequest(uri, "/connect", request)

class ConnectFallbackRequest(uri: URI, data: ConnectFallbackData) : RpcRequest(uri, "/connect/fallback", data)

class DisconnectRpcRequest(uri: URI, request: DisconnectStatusRequest) : RpcRequest(uri, "/disconnect", request)

class DisconnectFallbackRequest(uri: URI, data: DisconnectFallbackData) : RpcRequest(uri, "/disconnect/fallback", data)

class OpenSessionRpcRequest(uri: URI, request: OpenSessionRequest) : RpcRequest(uri, "/session/open", request)

class FetchStatusRpcRequest(uri: URI, request: FetchStatusRequest) : RpcRequest(uri, "/session/status", request)

/**
 * The body is the bare token string, not a model object like the other requests carry.
 */
class ExchangeTokenRpcRequest(uri: URI, oneTimeToken: String) : RpcRequest(uri, "/token/exchange", oneTimeToken)
