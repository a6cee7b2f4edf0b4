// Stand-in for the protocol's text-control model: the backend side of one editor, with its extension models.
package com.jetbrains.rd.ide.model

import java.util.concurrent.ConcurrentHashMap

open class TextControlModel(val id: TextControlId? = null) {
  private val extensions = ConcurrentHashMap<String, Any>()

  @Suppress("UNCHECKED_CAST")
  fun <T : Any> getOrCreateExtension(name: String, create: () -> T): T = extensions.computeIfAbsent(name) { create() } as T

  @Suppress("UNCHECKED_CAST")
  fun <T : Any> getExtension(name: String): T? = extensions[name] as T?
}
