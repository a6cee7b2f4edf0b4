/*
 * Wraps a BackendAsyncActionHost as a suspending callable that turns an action component request
 * into a BeControl by delegating directly to the host.
 */
package com.jetbrains.rdserver.actions

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.ide.model.ActionComponentRequest
import com.jetbrains.rd.util.lifetime.Lifetime

@Suppress("unused")
internal class BindWithModelLambda(
    private val host: BackendAsyncActionHost
) {
    /**
     * Passes the lifetime and request through unchanged, so suspension and exceptions come from
     * host.getComponent.
     */
    suspend operator fun invoke(lt: Lifetime, req: ActionComponentRequest): BeControl {
        return host.getComponent(lt, req)
    }
}
