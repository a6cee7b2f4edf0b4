/*
 * A suspend function of a coroutine scope that, when invoked, runs the held client session on the
 * shared coordinator.
 */
package com.jetbrains.thinclient.connect

import kotlinx.coroutines.CoroutineScope

internal class SessionSuspendAction(private val session: ClientSession) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        ConnectionCoordinator.runSession(FlowProvider.coordinator, session)
    }
}
