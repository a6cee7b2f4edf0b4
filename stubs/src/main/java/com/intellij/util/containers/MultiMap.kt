// Stand-in for the host's multi-map: several values per key.
package com.intellij.util.containers

open class MultiMap<K, V> {
  private val map = LinkedHashMap<K, MutableList<V>>()

  /**
   * Gives a copy of the values, so changing it leaves the map as it is; IntelliJ's MultiMap
   * returns the stored collection itself.
   */
  operator fun get(key: K): Collection<V> = map[key]?.toList() ?: emptyList()

  fun putValue(key: K, value: V) {
    map.getOrPut(key) { ArrayList() }.add(value)
  }

  fun remove(key: K, value: V): Boolean {
    val values = map[key] ?: return false
    val removed = values.remove(value)
    if (values.isEmpty()) map.remove(key)
    return removed
  }

  fun remove(key: K): Collection<V>? = map.remove(key)

  fun entrySet(): Set<Map.Entry<K, Collection<V>>> = map.mapValues { it.value.toList() as Collection<V> }.entries

  fun isEmpty(): Boolean = map.isEmpty()

  fun keySet(): Set<K> = map.keys
}
