/*
 * Runs a SolutionEntryLambda built from the syncer, one solution map entry and a UUID inside a
 * coroutine scope tied to the given lifetime.
 */
package com.jetbrains.thinclient.connect

import com.jetbrains.rd.ide.model.Solution
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.threading.coroutines.lifetimedCoroutineScope
import java.util.UUID

private class SolutionEntryCoroutine(
    private val lifetime: Lifetime,
    private val syncer: SolutionSyncer,
    private val entry: Map.Entry<Int, Solution>,
    private val uuid: UUID,
) {
    suspend fun run() {
        try {
            // IllegalStateException from the scope or the lambda is caught here and rethrown.
            lifetimedCoroutineScope(lifetime, SolutionEntryLambda(syncer, entry, uuid))
        } catch (e: IllegalStateException) {
            throw unwrap(e)
        }
    }

    /**
     * Returns its argument as is, so the caller sees the original exception.
     */
    private fun unwrap(e: IllegalStateException): IllegalStateException = e
}
