// Stand-in for the rd framework's helper: an optional property's value, or a default while it has none.
package com.jetbrains.rd.util.reactive

fun <T : Any> IOptPropertyView<T>.valueOrDefault(default: T): T = valueOrNull ?: default
