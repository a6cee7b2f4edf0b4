/*
 * Defines the serializable messages of the lobby RPC and one shared JSON codec that turns them to
 * and from text. RpcJson picks a serializer at run time from the value's class or the requested
 * class, so callers fix no type parameter at compile time.
 */
package com.jetbrains.codeWithMe.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import kotlin.reflect.KClass

/** The JSON form of the lobby RPC messages. */
class RpcJson private constructor(private val json: Json) {
    /**
     * The serializer comes from the value's runtime class, so a subtype is written with its own
     * fields. A class without a serializer makes the lookup fail.
     */
    fun encode(value: Any): String = json.encodeToString(serializer(value.javaClass), value)

    /**
     * The decoded value is cast through the class object, so the caller gets a typed result from
     * the untyped lookup.
     */
    fun <T : Any> decode(text: String, type: KClass<T>): T = type.java.cast(json.decodeFromString(serializer(type.java), text))

    companion object {
        // Keys the server sends that the model lacks are skipped instead of failing. With
        // explicitNulls off, null properties are left out of the encoded text, and absent nullable
        // ones decode as null.
        private val INSTANCE = RpcJson(Json { ignoreUnknownKeys = true; explicitNulls = false })

        @JvmStatic
        fun instance(): RpcJson = INSTANCE
    }
}

/** How a client is connected to the session. */
@Serializable
enum class ConnectionTransport { Direct, Relay, P2P }

/** An identity of a connected client or user. */
@Serializable
data class ClientIdentifier(val value: String)

@Serializable
data class HandshakeRequest(val clientId: String, val accessToken: String)

/**
 * When the moniker or subject is null, it is omitted from the JSON because the codec writes no
 * explicit nulls.
 */
@Serializable
data class ConnectStatusRequest(
    val clientId: String,
    val accessToken: String,
    val transport: ConnectionTransport,
    val connectionClientId: String,
    val connectedClientMoniker: ClientIdentifier?,
    val connectedUserSubject: ClientIdentifier?,
)

/**
 * Carries only the transport and connection id, without the client id and access token that
 * ConnectStatusRequest holds.
 */
@Serializable
data class ConnectFallbackData(val transport: ConnectionTransport, val connectionClientId: String)

@Serializable
data class DisconnectStatusRequest(
    val clientId: String,
    val accessToken: String,
    val transport: ConnectionTransport,
    val connectionTimeMs: Long,
    val disconnectReason: String,
    val connectionClientId: String,
    val disconnectedClientMoniker: ClientIdentifier?,
    val disconnectedUserSubject: ClientIdentifier?,
)

@Serializable
data class DisconnectFallbackData(
    val transport: ConnectionTransport,
    val connectionTimeMs: Long,
    val disconnectReason: String,
    val connectionClientId: String,
)

@Serializable
class OpenSessionRequest

@Serializable
class OpenSessionResponse

@Serializable
class FetchStatusRequest

@Serializable
class FetchStatusResponse

@Serializable
class ExchangeTokenResponse
