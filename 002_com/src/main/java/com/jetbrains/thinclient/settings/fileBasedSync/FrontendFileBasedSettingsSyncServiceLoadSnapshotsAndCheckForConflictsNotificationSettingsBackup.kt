/*
 * Asks the sync API to create a settings backup and hands its nullable String result straight
 * back.
 */
package com.jetbrains.thinclient.settings.fileBasedSync

import com.jetbrains.rd.platform.codeWithMe.settings.fileBasedSync.FileBasedSettingsSyncApi

private class FrontendFileBasedSettingsSyncServiceLoadSnapshotsAndCheckForConflictsNotificationSettingsBackup(
  private val fileBasedSettingsSyncApi: FileBasedSettingsSyncApi,
) {
  /**
   * A null result passes through unchanged to the caller.
   */
  suspend fun invoke(): String? = fileBasedSettingsSyncApi.createSettingsBackup()

}
