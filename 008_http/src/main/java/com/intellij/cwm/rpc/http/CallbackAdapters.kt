/*
 * Reads the body that BaseRpcClient.execute hands over, decoding it with RpcJson as the requested
 * class and treating a blank body as an empty JSON object. The named subclasses add nothing and
 * decode exactly as RpcResponseCallback does.
 */
package com.intellij.cwm.rpc.http

import com.jetbrains.codeWithMe.model.RpcJson
import kotlin.reflect.KClass

/** Reads a server's answer: the JSON body as the expected type; an empty body as an empty object. */
open class RpcResponseCallback(protected val json: RpcJson) {
    /**
     * A blank body, such as an empty 204 response, is decoded from "{}", so type must accept an
     * empty JSON object.
     */
    open fun <T : Any> onResponse(statusCode: Int, body: String, type: KClass<T>): T = json.decode(body.ifBlank { "{}" }, type)
}

class ConnectCallbackAdapter(json: RpcJson) : RpcResponseCallback(json)

class ConnectFailureHandler(json: RpcJson) : RpcResponseCallback(json)

class DisconnectRequestData(json: RpcJson) : RpcResponseCallback(json)

class DisconnectCallbackAdapter(json: RpcJson) : RpcResponseCallback(json)

class OpenSessionCallbackAdapter(json: RpcJson) : RpcResponseCallback(json)

class FetchStatusCallbackAdapter(json: RpcJson) : RpcResponseCallback(json)

class HandshakeCallbackAdapter(json: RpcJson) : RpcResponseCallback(json)

class ExchangeTokenCallbackAdapter(json: RpcJson) : RpcResponseCallback(json)

class GenericResponseCallbackAdapter<T : Any>(json: RpcJson) : RpcResponseCallback(json)
