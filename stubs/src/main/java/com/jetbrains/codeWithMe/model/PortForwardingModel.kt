// Stand-in for the generated protocol model of port forwarding between the backend and a client.
package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.impl.RdCall
import java.util.Collections
import java.util.WeakHashMap

class PortForwardingModel {
  /** Asks the client whether it lets the host forward the given port of the client's machine back to the host. */
  val askReverseForwardingConfirmation: RdCall<Int, Boolean> = RdCall()
}

private val portForwardingModels: MutableMap<IProtocol, PortForwardingModel> = Collections.synchronizedMap(WeakHashMap())

val IProtocol.portForwardingModel: PortForwardingModel get() = portForwardingModels.getOrPut(this) { PortForwardingModel() }
