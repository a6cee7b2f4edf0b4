/*
 * Pulls the stream of settings file updates from the sync API and passes each one to
 * settingsFileUpdatesCollector.
 */
package com.jetbrains.thinclient.settings.fileBasedSync

import com.jetbrains.rd.platform.codeWithMe.settings.fileBasedSync.FileBasedSettingsSyncApi

private class FrontendFileBasedSettingsSyncServiceCollectUpdates3(
  private val fileBasedSettingsSyncApi: FileBasedSettingsSyncApi,
) {
  /**
   * The call suspends while the update stream is collected.
   */
  suspend fun invoke(): Unit =
    fileBasedSettingsSyncApi.getSettingsFileUpdates().collect(settingsFileUpdatesCollector)

}
