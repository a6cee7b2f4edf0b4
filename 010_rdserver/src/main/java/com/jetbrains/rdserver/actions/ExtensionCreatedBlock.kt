/*
 * A coroutine block that asks the registration host to send its action registry over the given
 * AsyncActionsModel.
 */
package com.jetbrains.rdserver.actions

import com.jetbrains.rd.ide.model.AsyncActionsModel
import kotlinx.coroutines.CoroutineScope

internal class ExtensionCreatedBlock(private val host: BackendActionsRegistrationHost, private val model: AsyncActionsModel) : suspend (CoroutineScope) -> Unit {
    /**
     * The coroutine scope argument is not used.
     */
    override suspend fun invoke(p1: CoroutineScope) {
        try {
            host.sendActionRegistry(model)
        } catch (e: IllegalStateException) {
            throw unwrap(e)
        }
    }

    /**
     * Returns its argument unchanged, so the catch above rethrows the original
     * IllegalStateException.
     */
    private fun unwrap(e: IllegalStateException): IllegalStateException = e
}
