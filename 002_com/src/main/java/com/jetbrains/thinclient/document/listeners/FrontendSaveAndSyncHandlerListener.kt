/*
 * Forwards the IDE's save and refresh notifications to the frontend's async request executor,
 * turning them into save-settings and refresh requests. When no frontend app session exists, each
 * hook returns without submitting anything.
 */
package com.jetbrains.thinclient.document.listeners

import com.intellij.ide.SaveAndSyncHandler
import com.intellij.ide.SaveAndSyncHandlerListener
import com.jetbrains.rdclient.requests.FrontendAsyncRequestExecutor
import com.jetbrains.thinclient.document.requests.FrontendRefreshRequest
import com.jetbrains.thinclient.document.requests.FrontendSaveSettingsRequest
import com.jetbrains.thinclient.getFrontendAppSessionOrNull

class FrontendSaveAndSyncHandlerListener : SaveAndSyncHandlerListener {

    override fun beforeSave(task: SaveAndSyncHandler.SaveTask, forceExecuteImmediately: Boolean) {
        val session = getFrontendAppSessionOrNull() ?: return
        // The save task's flag for saving all settings and the caller's immediate-execution flag
        // are passed into the request unchanged.
        FrontendAsyncRequestExecutor.getInstance(session).submitRequest(
            FrontendSaveSettingsRequest(task.forceSavingAllSettings, forceExecuteImmediately))
    }

    override fun beforeRefresh() {
        val session = getFrontendAppSessionOrNull() ?: return
        FrontendAsyncRequestExecutor.getInstance(session).submitRequest(FrontendRefreshRequest())
    }

}
