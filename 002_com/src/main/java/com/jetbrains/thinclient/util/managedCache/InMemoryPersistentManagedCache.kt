/*
 * Keeps keys and values in an LRUCache behind one mutex, so puts, gets, removes and entry
 * snapshots run one at a time. Low-memory signals become clear requests; a coroutine in the given
 * scope debounces them and clears the map under the same lock. The watcher is stopped once the
 * scope's job completes.
 */
package com.jetbrains.thinclient.util.managedCache

import com.intellij.openapi.util.LowMemoryWatcher
import com.intellij.util.io.cache.ManagedCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * A wrapper around LRUCache that implements ManagedCache interface.
 *
 * @param K the type of keys maintained by this cache
 * @param V the type of mapped values
 */
internal class InMemoryPersistentManagedCache<K: Any, V: Any>(scope: CoroutineScope) : ManagedCache<K, V> {
    internal val map: LRUCache<K, V> = LRUCache()
    internal val lock: Mutex = Mutex()
    /**
     * With a replay slot and DROP_OLDEST, tryEmit from the watcher never fails, and a burst of
     * signals leaves one pending request.
     */
    private val clearRequests = MutableSharedFlow<Unit>(
        replay = 1, extraBufferCapacity = 0, onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    init {
        // Low memory signals request a cache clear; bursts are debounced.
        val watcher = LowMemoryWatcher.register { clearRequests.tryEmit(Unit) }
        scope.launch {
            clearRequests.debounce { 100L }.collectLatest {
                lock.withLock { map.clear() }
            }
        }
        scope.coroutineContext.job.invokeOnCompletion { watcher.stop() }
    }

    override suspend fun put(key: K, value: V) {
        lock.withLock { map.put(key, value) }
    }

    override suspend fun get(key: K): V? {
        return lock.withLock { map.get(key) }
    }

    override suspend fun remove(key: K) {
        lock.withLock { map.remove(key) }
    }

    override suspend fun entries(): Flow<Pair<K, V>> {
        // Copies the entries into a list under the lock, so the returned flow is a snapshot and
        // collecting it holds no mutex.
        val list = lock.withLock { map.entries.map { it.key to it.value } }
        return list.asFlow()
    }
}
