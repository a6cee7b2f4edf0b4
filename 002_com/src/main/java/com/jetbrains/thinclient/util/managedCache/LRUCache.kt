package com.jetbrains.thinclient.util.managedCache

/**
 * A map that keeps at most [maxSize] entries, in access order: putting past the limit drops the least recently used.
 */
internal class LRUCache<K, V>(private val maxSize: Int = DEFAULT_MAX_SIZE) {
    private val map = object : LinkedHashMap<K, V>(16, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>?): Boolean = size > maxSize
    }

    fun put(key: K, value: V) {
        map[key] = value
    }

    fun get(key: K): V? = map[key]

    fun remove(key: K) {
        map.remove(key)
    }

    fun clear() {
        map.clear()
    }

    // a snapshot, so that it may be read after the caller lets go of its lock
    val entries: Set<Map.Entry<K, V>> get() = map.entries.mapTo(LinkedHashSet()) { java.util.AbstractMap.SimpleImmutableEntry(it) }

    companion object {
        const val DEFAULT_MAX_SIZE: Int = 1000
    }
}
