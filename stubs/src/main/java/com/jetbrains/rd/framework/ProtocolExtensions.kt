// Stand-in for the rd framework's extension models of a protocol: each named model is made once per protocol.
package com.jetbrains.rd.framework

import java.util.WeakHashMap

private val protocolExtensions = WeakHashMap<IProtocol, MutableMap<String, Any>>()

@Suppress("UNCHECKED_CAST")
fun <T : Any> IProtocol.getOrCreateExtension(name: String, create: () -> T): T = synchronized(protocolExtensions) {
  protocolExtensions.getOrPut(this) { HashMap() }.getOrPut(name, create) as T
}
