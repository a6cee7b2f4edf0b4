// Stand-in for the host's save-and-sync handler: saves and refreshes, telling the listeners of the topic first.
package com.intellij.ide

import com.intellij.openapi.application.ApplicationManager

open class SaveAndSyncHandler {
  class SaveTask(val forceSavingAllSettings: Boolean = false)

  fun scheduleSave(task: SaveTask, forceExecuteImmediately: Boolean = false) {
    ApplicationManager.getApplication().messageBus.syncPublisher(SaveAndSyncHandlerListener.TOPIC).beforeSave(task, forceExecuteImmediately)
  }

  fun scheduleRefresh() {
    ApplicationManager.getApplication().messageBus.syncPublisher(SaveAndSyncHandlerListener.TOPIC).beforeRefresh()
  }

  companion object {
    private val handler by lazy { SaveAndSyncHandler() }

    @JvmStatic
    fun getInstance(): SaveAndSyncHandler = handler
  }
}
