package com.intellij.cwm.rpc.http

import com.jetbrains.codeWithMe.model.ConnectionTransport
import com.jetbrains.codeWithMe.model.ExchangeTokenResponse
import com.jetbrains.codeWithMe.model.FetchStatusRequest
import com.jetbrains.codeWithMe.model.FetchStatusResponse
import com.jetbrains.codeWithMe.model.OpenSessionRequest
import com.jetbrains.codeWithMe.model.OpenSessionResponse
import kotlinx.serialization.Serializable
import java.net.URI

/** The calls a client makes to the lobby server. */
interface RpcClientApi {
    val uri: URI

    fun handshake()

    fun connect(transport: ConnectionTransport, connectionClientId: String, connectedClientMoniker: String?, connectedUserSubject: String?)

    fun disconnect(transport: ConnectionTransport, connectionTimeMs: Long, disconnectReason: String, connectionClientId: String,
                   disconnectedClientMoniker: String?, disconnectedUserSubject: String?)

    fun openSession(request: OpenSessionRequest): OpenSessionResponse

    fun fetchStatus(request: FetchStatusRequest): FetchStatusResponse

    fun exchangeToken(oneTimeToken: String): ExchangeTokenResponse
}

/** Where the lobby server is. */
interface ClientConfig {
    fun serverUrl(): String
}

/** A client known to the server by its id and access token. */
interface TokenClientConfig : ClientConfig {
    fun clientId(): String

    fun accessToken(): String
}

/** A client that holds only a one-time token, to be exchanged for an access token. */
interface OneTimeTokenClientConfig : ClientConfig

/** The server's answer about a session. */
@Serializable
class SessionInfo

/** The server does not know the requested resource (HTTP 404). */
class RpcNotFoundException(message: String, cause: Throwable) : RuntimeException(message, cause)
