// Stand-in for the rd framework's lifetimed put: the entry stays while the lifetime lives.
package com.jetbrains.rd.util

import com.jetbrains.rd.util.lifetime.Lifetime

fun <K, V> MutableMap<K, V>.put(lifetime: Lifetime, key: K, value: V) {
  if (lifetime.isNotAlive) return
  put(key, value)
  lifetime.onTermination { if (get(key) === value) remove(key) }
}
