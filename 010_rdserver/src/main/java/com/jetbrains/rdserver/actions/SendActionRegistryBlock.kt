/*
 * A coroutine block that fires an already-built list of action registration models through
 * registerActions of an AsyncActionsModel in a single call.
 */
package com.jetbrains.rdserver.actions

import com.jetbrains.rd.ide.model.ActionRegistrationModel
import com.jetbrains.rd.ide.model.AsyncActionsModel
import kotlinx.coroutines.CoroutineScope

internal class SendActionRegistryBlock(
    private val actionsModel: AsyncActionsModel,
    private val models: List<ActionRegistrationModel>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        try {
            actionsModel.registerActions.fire(models)
        } catch (e: IllegalStateException) {
            throw unwrap(e)
        }
    }

    /**
     * Returns its argument unchanged, so an IllegalStateException from firing is rethrown as is.
     */
    private fun unwrap(e: IllegalStateException): IllegalStateException = e
}
