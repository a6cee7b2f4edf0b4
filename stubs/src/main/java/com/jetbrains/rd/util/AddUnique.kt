// Stand-in for the rd framework's addUnique: an element kept in a list while a lifetime lives.
package com.jetbrains.rd.util

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IMutableViewableList

/** Adds [value] unless the list holds it already, and removes it when [lifetime] ends. */
fun <T> IMutableViewableList<T>.addUnique(lifetime: Lifetime, value: T) {
  if (!lifetime.isAlive) return
  if (!contains(value)) add(value)
  lifetime.onTermination { remove(value) }
}
