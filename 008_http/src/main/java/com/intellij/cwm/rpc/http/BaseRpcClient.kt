package com.intellij.cwm.rpc.http

import com.intellij.cwm.rpc.http.request.RpcMethod
import com.intellij.cwm.rpc.http.request.RpcOptions
import com.intellij.openapi.diagnostic.Logger
import com.intellij.remoteDev.downloader.exceptions.ErrorHttpResponseException
import com.jetbrains.codeWithMe.model.RpcJson
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import kotlin.reflect.KClass

/** Sends RPC requests to the server of [config] over HTTP, with JSON bodies. */
abstract class BaseRpcClient(private val config: ClientConfig) {
    private val httpClient: HttpClient by lazy { HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build() }

    fun log(): Logger = Logger.getInstance(javaClass)

    /**
     * Sends [body] to [path] (absolute, on the server's host) of the server and reads the answer through [callback] as a [type].
     * Gives the answer and the response's status code; an error status throws [ErrorHttpResponseException].
     */
    fun <T : Any> execute(path: String, sessionId: String?, method: RpcMethod, body: Any?, headers: Map<String, String>,
                          callback: RpcResponseCallback, type: KClass<T>, options: RpcOptions): Pair<T, Int> {
        val json = RpcJson.instance()
        val builder = HttpRequest.newBuilder(URI(config.serverUrl()).resolve(path))
            .timeout(options.timeout)
            .header("Content-Type", "application/json")
        sessionId?.let { builder.header(SESSION_ID_HEADER, it) }
        headers.forEach { (name, value) -> builder.header(name, value) }
        val publisher = if (body == null) HttpRequest.BodyPublishers.noBody() else HttpRequest.BodyPublishers.ofString(json.encode(body))
        builder.method(method.name, publisher)
        log().debug("$method $path")
        val response = httpClient.send(builder.build(), HttpResponse.BodyHandlers.ofString())
        if (response.statusCode() >= 400) {
            throw ErrorHttpResponseException(response.statusCode(), response.body().ifBlank { "$method $path failed" })
        }
        return callback.onResponse(response.statusCode(), response.body(), type) to response.statusCode()
    }

    companion object {
        const val SESSION_ID_HEADER: String = "X-Session-Id"
    }
}
