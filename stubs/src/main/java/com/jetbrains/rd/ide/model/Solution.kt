// Stand-in for the generated protocol model of the solution: the root model of one project shared with a client.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property

class Solution(val name: String) {
  /** Whether the client has been told the project is ready. */
  val isLoaded: IProperty<Boolean> = Property(false)

  private val extensions = java.util.concurrent.ConcurrentHashMap<String, Any>()

  /** The extension model of this name, made on first request. */
  @Suppress("UNCHECKED_CAST")
  fun <T : Any> getOrCreateExtension(name: String, create: () -> T): T = extensions.computeIfAbsent(name) { create() } as T
}
