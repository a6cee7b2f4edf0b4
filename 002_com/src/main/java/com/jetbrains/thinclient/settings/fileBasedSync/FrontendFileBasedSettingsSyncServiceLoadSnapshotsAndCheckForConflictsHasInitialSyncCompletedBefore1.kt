/*
 * Asks the sync API whether an initial settings sync has completed before, suspending until the
 * Boolean answer arrives.
 */
package com.jetbrains.thinclient.settings.fileBasedSync

import com.jetbrains.rd.platform.codeWithMe.settings.fileBasedSync.FileBasedSettingsSyncApi

private class FrontendFileBasedSettingsSyncServiceLoadSnapshotsAndCheckForConflictsHasInitialSyncCompletedBefore1(
  private val fileBasedSettingsSyncApi: FileBasedSettingsSyncApi,
) {
  suspend fun invoke(): Boolean = fileBasedSettingsSyncApi.hasInitialSyncCompletedBefore()

}
