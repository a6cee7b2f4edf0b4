/*
 * Packages a connection model and client session as a suspend function of a coroutine scope;
 * invoking it hands both to the shared coordinator.
 */
package com.jetbrains.thinclient.connect

import com.jetbrains.codeWithMe.model.CodeWithMeConnectionExtModel
import kotlinx.coroutines.CoroutineScope

internal class ConnectionModelSuspendAction(
    private val model: CodeWithMeConnectionExtModel,
    private val session: ClientSession
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        ConnectionCoordinator.applyConnectionModel(FlowProvider.coordinator, model, session)
    }
}
