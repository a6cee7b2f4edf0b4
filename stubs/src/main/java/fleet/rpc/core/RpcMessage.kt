// Stand-in for the kernel's RPC messages: a call request and its result, each with its meta data.
package fleet.rpc.core

import kotlinx.serialization.json.JsonElement

sealed class RpcMessage {
  data class CallRequest(val service: String = "", val method: String = "", val meta: Map<String, JsonElement> = emptyMap()) : RpcMessage()

  data class CallResult(val result: JsonElement? = null, val meta: Map<String, JsonElement> = emptyMap()) : RpcMessage()
}
