package com.jetbrains.thinclient.connect

import com.jetbrains.rd.ide.model.Solution
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/** The solutions being synchronised, by their id, each with the id of the sync it belongs to. */
class SolutionSyncer {
  internal val synced = ConcurrentHashMap<Int, Pair<UUID, Solution>>()
}

/** Keeps one solution of [syncer] in sync under [uuid] until its scope is cancelled, then drops it. */
class SolutionEntryLambda(
  private val syncer: SolutionSyncer,
  private val entry: Map.Entry<Int, Solution>,
  private val uuid: UUID,
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    val value = uuid to entry.value
    syncer.synced[entry.key] = value
    try {
      awaitCancellation()
    }
    finally {
      syncer.synced.remove(entry.key, value)
    }
  }
}
